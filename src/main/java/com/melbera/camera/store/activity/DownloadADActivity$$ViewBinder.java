/*
 * Implements the ButterKnife binder for DownloadADActivity. bind looks up each required view in
 * the source by resource id, casts it to the field's type and stores it in the activity's
 * package-private fields, and routes clicks on the close icon to the activity's onclick method.
 * unbind clears the same eight fields.
 */
package com.melbera.camera.store.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class DownloadADActivity$$ViewBinder<T extends DownloadADActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is used only in the error that ButterKnife raises when a required
        // view is missing or has the wrong type.
        view = finder.findRequiredView(source, R.id.ad_ll_container, "field 'mNativeAdView'");
        target.mNativeAdView = finder.castView(view, R.id.ad_ll_container, "field 'mNativeAdView'");
        view = finder.findRequiredView(source, R.id.ad_iv_cover, "field 'mAdView'");
        target.mAdView = finder.castView(view, R.id.ad_iv_cover, "field 'mAdView'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.ad_tv_title, "field 'mAdTitle'");
        target.mAdTitle = finder.castView(view, R.id.ad_tv_title, "field 'mAdTitle'");
        view = finder.findRequiredView(source, R.id.tv_desc, "field 'mDesc'");
        target.mDesc = finder.castView(view, R.id.tv_desc, "field 'mDesc'");
        view = finder.findRequiredView(source, R.id.ad_tv_desc, "field 'mAdDesc'");
        target.mAdDesc = finder.castView(view, R.id.ad_tv_desc, "field 'mAdDesc'");
        view = finder.findRequiredView(source, R.id.ad_btn_download, "field 'mAdDownload'");
        target.mAdDownload = finder.castView(view, R.id.ad_btn_download, "field 'mAdDownload'");
        view = finder.findRequiredView(source, R.id.download_ad_mark, "field 'mAdIcon'");
        target.mAdIcon = finder.castView(view, R.id.download_ad_mark, "field 'mAdIcon'");
        view = finder.findRequiredView(source, R.id.iv_close, "method 'onclick'");
        // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a
        // rapid double tap on the close icon reaches onclick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the click listener stays attached to the close icon
        // view.
        target.mNativeAdView = null;
        target.mAdView = null;
        target.mTitle = null;
        target.mAdTitle = null;
        target.mDesc = null;
        target.mAdDesc = null;
        target.mAdDownload = null;
        target.mAdIcon = null;
    }
}
