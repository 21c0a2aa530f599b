/*
 * Binds the five view fields of SettingsActivity and attaches click handlers for three of them,
 * the work ButterKnife performs for @Bind and @OnClick. bind finds each id with findRequiredView,
 * which fails with the given description if the view is absent, then casts it to the field's type.
 * unbind clears the same five fields.
 */
package com.melbera.camera.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class SettingsActivity$$ViewBinder<T extends com.melbera.camera.ui.settings.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mToolbarView is a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.setting_top, "field 'mToolbarView'");
    target.mToolbarView = view;
    view = finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mToolbarBack' and method 'onToolbarClick'");
    target.mToolbarBack = finder.castView(view, R.id.filter_store_top_back, "field 'mToolbarBack'");
    // DebouncingOnClickListener ignores a repeat tap that comes before the previous click was
    // handled, so a rapid double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.filter_store_top_name, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.setting_wifi_scan, "field 'mWifiScan' and method 'onWifiAutoScanClicked'");
    target.mWifiScan = finder.castView(view, R.id.setting_wifi_scan, "field 'mWifiScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWifiAutoScanClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_about, "field 'mSettingAbout' and method 'onSettingAboutClicked'");
    target.mSettingAbout = finder.castView(view, R.id.setting_about, "field 'mSettingAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingAboutClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are nulled; the listeners set in bind stay attached to the views.
    target.mToolbarView = null;
    target.mToolbarBack = null;
    target.mToolbarTitle = null;
    target.mWifiScan = null;
    target.mSettingAbout = null;
  }
}
