/*
 * Binds seven views of the background store layout to BackgroundStoreActivity's fields and clears
 * them in unbind. Each view is looked up by id in source and cast to its field's type, except
 * store_top_layout, which is stored as a plain View. No click listeners are attached here; the
 * activity registers its own in initView.
 */
package com.melbera.camera.store.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;

public class BackgroundStoreActivity$$ViewBinder<T extends BackgroundStoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mStoreContentView'");
    target.mStoreContentView = finder.castView(view, R.id.content, "field 'mStoreContentView'");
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

  /**
   * Only the fields are nulled; onDestroy calls unbind last so mStoreContentView is still set for
   * refreshAllPages.
   */
  @Override public void unbind(T target) {
    target.mStoreContentView = null;
    target.mTopPanel = null;
    target.mBackBt = null;
    target.mTitle = null;
    target.mGiftBoxBt = null;
    target.mLocalBt = null;
    target.mSelectBanner = null;
  }
}
