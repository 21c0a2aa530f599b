/*
 * Copies the store screen's layout views into the activity's fields and clears them again. bind
 * looks up each required view by resource id in the source and casts it to the field's type where
 * needed. The string passed along names the field in the error raised when a view is absent.
 * unbind sets all seven fields back to null, so it belongs after bind and leaves the fields
 * unusable.
 */
package com.melbera.camera.store.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;

public class StoreActivity$$ViewBinder<T extends com.melbera.camera.store.activity.StoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mStoreContentView'");
    target.mStoreContentView = finder.castView(view, R.id.content, "field 'mStoreContentView'");
    // The top panel field is a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.store_top_layout, "field 'mTopPanel'");
    target.mTopPanel = view;
    view = finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mBackBt'");
    target.mBackBt = finder.castView(view, R.id.filter_store_top_back, "field 'mBackBt'");
    view = finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.filter_store_top_name, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.filter_store_top_gift_box, "field 'mGiftBoxBt'");
    target.mGiftBoxBt = finder.castView(view, R.id.filter_store_top_gift_box, "field 'mGiftBoxBt'");
    view = finder.findRequiredView(source, R.id.filter_store_top_my_filter, "field 'mLocalBt'");
    target.mLocalBt = finder.castView(view, R.id.filter_store_top_my_filter, "field 'mLocalBt'");
    view = finder.findRequiredView(source, R.id.select_banner, "field 'mSelectBanner'");
    target.mSelectBanner = finder.castView(view, R.id.select_banner, "field 'mSelectBanner'");
  }

  @Override
  public void unbind(T target) {
    target.mStoreContentView = null;
    target.mTopPanel = null;
    target.mBackBt = null;
    target.mTitle = null;
    target.mGiftBoxBt = null;
    target.mLocalBt = null;
    target.mSelectBanner = null;
  }
}
