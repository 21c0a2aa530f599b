/*
 * Connects the detail screen's layout views to a BackgroundDetailActivity and routes taps on some
 * of them to its onClick. bind looks up each view in source by resource id, casts it to its
 * field's type and stores it on the target. Five of them (back button, author label, download
 * button, progress view and watch-ad button) also get a debouncing click listener. unbind clears
 * all thirteen fields again, so fields are valid only between the two calls.
 */
package com.melbera.camera.store.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class BackgroundDetailActivity$$ViewBinder<T extends BackgroundDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that carries the quoted description when the id is
    // absent, and castView does the same when the view is not the field's type, so binding stops
    // at the first missing or mistyped view.
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.category_detail_bg, "field 'mBackGround'");
    target.mBackGround = finder.castView(view, R.id.category_detail_bg, "field 'mBackGround'");
    view = finder.findRequiredView(source, R.id.iv_category_details_back, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = finder.castView(view, R.id.iv_category_details_back, "field 'mBackBtn'");
    // Every listener calls the same target.onClick with the tapped view, so the activity must tell
    // the buttons apart by view; the debouncing base class drops a repeat tap that arrives before
    // clicks are re-enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_category_title, "field 'mCategoryTitle'");
    target.mCategoryTitle = finder.castView(view, R.id.tv_category_title, "field 'mCategoryTitle'");
    view = finder.findRequiredView(source, R.id.tv_filter_title, "field 'mFilterTitle'");
    target.mFilterTitle = finder.castView(view, R.id.tv_filter_title, "field 'mFilterTitle'");
    view = finder.findRequiredView(source, R.id.tv_filter_author, "field 'mFilterAuthor' and method 'onClick'");
    target.mFilterAuthor = finder.castView(view, R.id.tv_filter_author, "field 'mFilterAuthor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_filter_desc, "field 'mFilterDesc'");
    target.mFilterDesc = finder.castView(view, R.id.tv_filter_desc, "field 'mFilterDesc'");
    view = finder.findRequiredView(source, R.id.vp_category_detail, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_category_detail, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.iv_category_download, "field 'mDownloadBtn' and method 'onClick'");
    target.mDownloadBtn = finder.castView(view, R.id.iv_category_download, "field 'mDownloadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The progress view takes taps as well, so a tap during a download still reaches onClick.
    view = finder.findRequiredView(source, R.id.progress_view, "field 'mProgressView' and method 'onClick'");
    target.mProgressView = finder.castView(view, R.id.progress_view, "field 'mProgressView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mBottomIcon is bound to iv_download, a different id from the download button's
    // iv_category_download, and gets no listener.
    view = finder.findRequiredView(source, R.id.iv_download, "field 'mBottomIcon'");
    target.mBottomIcon = finder.castView(view, R.id.iv_download, "field 'mBottomIcon'");
    view = finder.findRequiredView(source, R.id.btn_watch_ad, "field 'mWatchADBtn' and method 'onClick'");
    target.mWatchADBtn = finder.castView(view, R.id.btn_watch_ad, "field 'mWatchADBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.ad_layout, "field 'mAdLayout'");
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay on their views and still reference
   * the target.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mBackGround = null;
    target.mBackBtn = null;
    target.mCategoryTitle = null;
    target.mFilterTitle = null;
    target.mFilterAuthor = null;
    target.mFilterDesc = null;
    target.mViewPager = null;
    target.mDownloadBtn = null;
    target.mProgressView = null;
    target.mBottomIcon = null;
    target.mWatchADBtn = null;
    target.mAdLayout = null;
  }
}
