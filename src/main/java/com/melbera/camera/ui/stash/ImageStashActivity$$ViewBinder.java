/*
 * Binds an image-editing screen's views to fields of an ImageStashActivity and sends clicks on
 * eleven of them to the activity's single onClick method. bind looks up each view by resource ID
 * through a ButterKnife Finder. The Finder throws if a view is missing or has the wrong type, so
 * the layout must already contain every ID when bind runs. unbind nulls each field that bind set
 * but leaves the click listeners on the views.
 */
package com.melbera.camera.ui.stash;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

/**
 * Generic over T so one binder serves ImageStashActivity and any subclass, writing fields through
 * the target's declared types.
 */
public class ImageStashActivity$$ViewBinder<T extends ImageStashActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Assignments run top to bottom. If a required ID is absent or its view cannot be cast, the
   * Finder throws at that point: fields assigned earlier keep their views and later ones stay
   * unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The description string only feeds the exception message, naming the field that could not be
    // found or cast.
    target.mViewRoot = finder.castView((View) finder.findRequiredView(source, R.id.image_content, "field 'mViewRoot'"), R.id.image_content, "field 'mViewRoot'");
    target.mContainerView = finder.castView((View) finder.findRequiredView(source, R.id.container_view, "field 'mContainerView'"), R.id.container_view, "field 'mContainerView'");
    target.mTopLayout = finder.castView((View) finder.findRequiredView(source, R.id.rl_stash_top_layout, "field 'mTopLayout'"), R.id.rl_stash_top_layout, "field 'mTopLayout'");
    target.mBottomLayout = finder.castView((View) finder.findRequiredView(source, R.id.rl_stash_bottom_layout, "field 'mBottomLayout'"), R.id.rl_stash_bottom_layout, "field 'mBottomLayout'");
    // One local is reused for each view that needs both a field and a listener, so the listener
    // goes on the same instance that was stored.
    View view;
    // The description names both the field and the method, so a missing view reports both bindings
    // that depend on it.
    view = (View) finder.findRequiredView(source, R.id.vignette_button, "field 'mVignetteBtn' and method 'onClick'");
    target.mVignetteBtn = finder.castView(view, R.id.vignette_button, "field 'mVignetteBtn'");
    // Each listener forwards the clicked view to target.onClick, so that one method gets clicks
    // from every wired view and must tell them apart by v. DebouncingOnClickListener drops repeat
    // clicks that arrive before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tiltshift_button, "field 'mTiltshift' and method 'onClick'");
    target.mTiltshift = finder.castView(view, R.id.tiltshift_button, "field 'mTiltshift'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFilterLayout = finder.castView((View) finder.findRequiredView(source, R.id.filter_layout, "field 'mFilterLayout'"), R.id.filter_layout, "field 'mFilterLayout'");
    view = (View) finder.findRequiredView(source, R.id.exit, "field 'mCancelBtn' and method 'onClick'");
    target.mCancelBtn = finder.castView(view, R.id.exit, "field 'mCancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.riv_stash_beauty, "field 'mBeautyBtn' and method 'onClick'");
    target.mBeautyBtn = finder.castView(view, R.id.riv_stash_beauty, "field 'mBeautyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.riv_stash_add_sticker, "field 'mStickerBtn' and method 'onClick'");
    target.mStickerBtn = finder.castView(view, R.id.riv_stash_add_sticker, "field 'mStickerBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.riv_stash_graffiti, "field 'mDoodleBtn' and method 'onClick'");
    target.mDoodleBtn = finder.castView(view, R.id.riv_stash_graffiti, "field 'mDoodleBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.riv_stash_add_text, "field 'mTextBtn' and method 'onClick'");
    target.mTextBtn = finder.castView(view, R.id.riv_stash_add_text, "field 'mTextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // iv_stash_filter and iv_stash_save are bound as fields only; the clickable views for filter
    // and save are riv_stash_filter and riv_stash_save below.
    target.mFilterIv = finder.castView((View) finder.findRequiredView(source, R.id.iv_stash_filter, "field 'mFilterIv'"), R.id.iv_stash_filter, "field 'mFilterIv'");
    target.mSaveIv = finder.castView((View) finder.findRequiredView(source, R.id.iv_stash_save, "field 'mSaveIv'"), R.id.iv_stash_save, "field 'mSaveIv'");
    view = (View) finder.findRequiredView(source, R.id.riv_stash_filter, "field 'mFilterBg' and method 'onClick'");
    target.mFilterBg = finder.castView(view, R.id.riv_stash_filter, "field 'mFilterBg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.riv_stash_save, "field 'mSaveBg' and method 'onClick'");
    target.mSaveBg = finder.castView(view, R.id.riv_stash_save, "field 'mSaveBg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRadialBlurTipView = finder.castView((View) finder.findRequiredView(source, R.id.radial_blur, "field 'mRadialBlurTipView'"), R.id.radial_blur, "field 'mRadialBlurTipView'");
    target.mLinearBlurTipView = finder.castView((View) finder.findRequiredView(source, R.id.linear_blur, "field 'mLinearBlurTipView'"), R.id.linear_blur, "field 'mLinearBlurTipView'");
    // Assigned with a plain View cast instead of castView, which works because the field's type is
    // View; the same holds for mBeautyAnimView.
    target.mBottomMask = (View) finder.findRequiredView(source, R.id.bottom_mask, "field 'mBottomMask'");
    target.mImageViewCover = finder.castView((View) finder.findRequiredView(source, R.id.gpuimageview_cover, "field 'mImageViewCover'"), R.id.gpuimageview_cover, "field 'mImageViewCover'");
    // gpuimageview_cover and gpuimageview fill different fields. Swapping their IDs would still
    // compile but bind each field to the other view, and castView would fail only if their types
    // differ.
    target.mAdjustGPUImageView = finder.castView((View) finder.findRequiredView(source, R.id.gpuimageview, "field 'mAdjustGPUImageView'"), R.id.gpuimageview, "field 'mAdjustGPUImageView'");
    target.mGraffitiPreview = finder.castView((View) finder.findRequiredView(source, R.id.graffiti_preview, "field 'mGraffitiPreview'"), R.id.graffiti_preview, "field 'mGraffitiPreview'");
    target.mGraffitiView = finder.castView((View) finder.findRequiredView(source, R.id.graffitoview, "field 'mGraffitiView'"), R.id.graffitoview, "field 'mGraffitiView'");
    target.mFilterView = finder.castView((View) finder.findRequiredView(source, R.id.filter_bar, "field 'mFilterView'"), R.id.filter_bar, "field 'mFilterView'");
    target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'"), R.id.loading_view, "field 'mLoadingView'");
    target.mBeautyAnimView = (View) finder.findRequiredView(source, R.id.beauty_anim_view, "field 'mBeautyAnimView'");
    // Share and watermark need only a click route, not a field, so they get no assignment and
    // unbind has nothing of theirs to clear.
    view = (View) finder.findRequiredView(source, R.id.riv_stash_share, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.watermark_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Sets each of the twenty-six fields bind assigned back to null so the activity stops
   * referencing these views. The listeners still hold target, and calling this before bind only
   * writes nulls.
   */
  @Override
  public void unbind(T target) {
    target.mViewRoot = null;
    target.mContainerView = null;
    target.mTopLayout = null;
    target.mBottomLayout = null;
    target.mVignetteBtn = null;
    target.mTiltshift = null;
    target.mFilterLayout = null;
    target.mCancelBtn = null;
    target.mBeautyBtn = null;
    target.mStickerBtn = null;
    target.mDoodleBtn = null;
    target.mTextBtn = null;
    target.mFilterIv = null;
    target.mSaveIv = null;
    target.mFilterBg = null;
    target.mSaveBg = null;
    target.mRadialBlurTipView = null;
    target.mLinearBlurTipView = null;
    target.mBottomMask = null;
    target.mImageViewCover = null;
    target.mAdjustGPUImageView = null;
    target.mGraffitiPreview = null;
    target.mGraffitiView = null;
    target.mFilterView = null;
    target.mLoadingView = null;
    target.mBeautyAnimView = null;
  }
}
