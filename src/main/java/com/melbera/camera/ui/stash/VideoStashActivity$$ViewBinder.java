/*
 * Binds a video-editing screen's views to fields of a VideoStashActivity and sends clicks on nine
 * of them to the activity's onButtonClick method. bind resolves each ID through a ButterKnife
 * Finder, which throws when a required view is absent or has the wrong type, so the layout must
 * already contain all of them. unbind nulls the twenty-one fields that bind assigns and leaves the
 * click listeners on the views.
 */
package com.melbera.camera.ui.stash;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class VideoStashActivity$$ViewBinder<T extends VideoStashActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Assignments run top to bottom, so a missing ID stops binding there with earlier fields already
   * set. Every listener here calls target.onButtonClick, not onClick, so the activity must declare
   * that method taking a View.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The root comes from video_content, while IDs such as rl_stash_top_layout and filter_bar are
    // the same names the image screen binds.
    target.mViewRoot = finder.castView((View) finder.findRequiredView(source, R.id.video_content, "field 'mViewRoot'"), R.id.video_content, "field 'mViewRoot'");
    target.mTopLayout = finder.castView((View) finder.findRequiredView(source, R.id.rl_stash_top_layout, "field 'mTopLayout'"), R.id.rl_stash_top_layout, "field 'mTopLayout'");
    target.mBottomLayout = finder.castView((View) finder.findRequiredView(source, R.id.rl_stash_bottom_layout, "field 'mBottomLayout'"), R.id.rl_stash_bottom_layout, "field 'mBottomLayout'");
    target.mFilterLayout = finder.castView((View) finder.findRequiredView(source, R.id.filter_layout, "field 'mFilterLayout'"), R.id.filter_layout, "field 'mFilterLayout'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.exit, "field 'mCancelBtn' and method 'onButtonClick'");
    target.mCancelBtn = finder.castView(view, R.id.exit, "field 'mCancelBtn'");
    // Debounced, so a rapid second click is dropped before reaching onButtonClick; the exit view
    // arrives as v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    target.mFilterIv = finder.castView((View) finder.findRequiredView(source, R.id.iv_stash_filter, "field 'mFilterIv'"), R.id.iv_stash_filter, "field 'mFilterIv'");
    target.mSaveIv = finder.castView((View) finder.findRequiredView(source, R.id.iv_stash_save, "field 'mSaveIv'"), R.id.iv_stash_save, "field 'mSaveIv'");
    view = (View) finder.findRequiredView(source, R.id.riv_stash_filter, "field 'mFilterBg' and method 'onButtonClick'");
    target.mFilterBg = finder.castView(view, R.id.riv_stash_filter, "field 'mFilterBg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.riv_stash_save, "field 'mSaveBg' and method 'onButtonClick'");
    target.mSaveBg = finder.castView(view, R.id.riv_stash_save, "field 'mSaveBg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    // riv_stash_2_gif has no counterpart in the image binder; it is both a field and a click
    // source.
    view = (View) finder.findRequiredView(source, R.id.riv_stash_2_gif, "field 'mToGifBtn' and method 'onButtonClick'");
    target.mToGifBtn = finder.castView(view, R.id.riv_stash_2_gif, "field 'mToGifBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    // mAspectFrameLayout and mSurfaceView are fields only and get no listener here.
    target.mAspectFrameLayout = finder.castView((View) finder.findRequiredView(source, R.id.aspect_frameLayout, "field 'mAspectFrameLayout'"), R.id.aspect_frameLayout, "field 'mAspectFrameLayout'");
    target.mSurfaceView = finder.castView((View) finder.findRequiredView(source, R.id.play_surfaceView, "field 'mSurfaceView'"), R.id.play_surfaceView, "field 'mSurfaceView'");
    target.mFilterView = finder.castView((View) finder.findRequiredView(source, R.id.filter_bar, "field 'mFilterView'"), R.id.filter_bar, "field 'mFilterView'");
    // Plain View cast without castView, valid because mBottomMask is typed as View.
    target.mBottomMask = (View) finder.findRequiredView(source, R.id.bottom_mask, "field 'mBottomMask'");
    view = (View) finder.findRequiredView(source, R.id.riv_stash_add_sticker, "field 'mStickerBtn' and method 'onButtonClick'");
    target.mStickerBtn = finder.castView(view, R.id.riv_stash_add_sticker, "field 'mStickerBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.riv_stash_graffiti, "field 'mDoodleBtn' and method 'onButtonClick'");
    target.mDoodleBtn = finder.castView(view, R.id.riv_stash_graffiti, "field 'mDoodleBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.riv_stash_add_text, "field 'mTextBtn' and method 'onButtonClick'");
    target.mTextBtn = finder.castView(view, R.id.riv_stash_add_text, "field 'mTextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    // mContainerView is bound after the buttons here, unlike in the image binder. Each lookup is
    // independent, so the order only decides which fields are already set if a later lookup
    // throws.
    target.mContainerView = finder.castView((View) finder.findRequiredView(source, R.id.container_view, "field 'mContainerView'"), R.id.container_view, "field 'mContainerView'");
    target.mGraffitiPreview = finder.castView((View) finder.findRequiredView(source, R.id.graffiti_preview, "field 'mGraffitiPreview'"), R.id.graffiti_preview, "field 'mGraffitiPreview'");
    target.mGraffitiView = finder.castView((View) finder.findRequiredView(source, R.id.graffitoview, "field 'mGraffitiView'"), R.id.graffitoview, "field 'mGraffitiView'");
    target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'"), R.id.loading_view, "field 'mLoadingView'");
    // Share and watermark get listeners without fields, so unbind has nothing of theirs to clear.
    view = (View) finder.findRequiredView(source, R.id.riv_stash_share, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.watermark_layout, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
  }

  /**
   * Nulls each field bind set so the activity drops its references to these views; the anonymous
   * listeners still reach target from the views.
   */
  @Override
  public void unbind(T target) {
    target.mViewRoot = null;
    target.mTopLayout = null;
    target.mBottomLayout = null;
    target.mFilterLayout = null;
    target.mCancelBtn = null;
    target.mFilterIv = null;
    target.mSaveIv = null;
    target.mFilterBg = null;
    target.mSaveBg = null;
    target.mToGifBtn = null;
    target.mAspectFrameLayout = null;
    target.mSurfaceView = null;
    target.mFilterView = null;
    target.mBottomMask = null;
    target.mStickerBtn = null;
    target.mDoodleBtn = null;
    target.mTextBtn = null;
    target.mContainerView = null;
    target.mGraffitiPreview = null;
    target.mGraffitiView = null;
    target.mLoadingView = null;
  }
}
