/*
 * Connects the store activity's annotated fields to the views in its layout. bind looks up each
 * required view in the source by resource id and stores it in the matching field, and unbind
 * clears the same seven fields so the activity keeps no view references after teardown.
 */
package com.melbera.camera.store.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.store.view.StoreContentView;
import com.melbera.camera.store.view.StoreSelectBanner;

public class TemplateStoreActivity$$ViewBinder<T extends TemplateStoreActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent, so a
        // layout missing any of these ids stops binding. castView converts the found view to the
        // field's declared type.
        view = finder.findRequiredView(source, R.id.content, "field 'mStoreContentView'");
        target.mStoreContentView = finder.castView(view, R.id.content, "field 'mStoreContentView'");
        view = finder.findRequiredView(source, R.id.store_top_layout, "field 'mTopPanel'");
        // mTopPanel is declared as a plain View, so no cast is needed.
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
