/*
 * Copies each view of the image-info layout into the matching field of an ImageInfoActivity by id,
 * and wires debounced click handlers for the location text and back button to that activity's
 * methods. bind must run after the layout is set, and unbind clears every field bind assigned, so
 * the activity keeps no view references afterwards. The fields are package-private, which is why
 * this class shares the activity's package.
 */
package com.melbera.camera.ui.image.moreinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

/**
 * Simple class for Butter Knife to access fields and views.
 */
public class ImageInfoActivity$$ViewBinder<T extends ImageInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent from source and puts the description string in the
   * error message, so a layout missing any of these views fails at bind time instead of leaving a
   * null field. The single local view is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_image_info, "field 'mMoreInfoView'");
    target.mMoreInfoView = view;
    view = finder.findRequiredView(source, R.id.name_layout, "field 'mNameLayout'");
    target.mNameLayout = view;
    view = finder.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine1 = view;
    view = finder.findRequiredView(source, R.id.type_layout, "field 'mTypeLayout'");
    target.mTypeLayout = view;
    view = finder.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mLine2 = view;
    view = finder.findRequiredView(source, R.id.album_layout, "field 'mAlbumLayout'");
    target.mAlbumLayout = view;
    view = finder.findRequiredView(source, R.id.line3, "field 'mLine3'");
    target.mLine3 = view;
    view = finder.findRequiredView(source, R.id.date_layout, "field 'mDateLayout'");
    target.mDateLayout = view;
    view = finder.findRequiredView(source, R.id.line4, "field 'mLine4'");
    target.mLine4 = view;
    view = finder.findRequiredView(source, R.id.resolution_layout, "field 'mResolutionLayout'");
    target.mResolutionLayout = view;
    view = finder.findRequiredView(source, R.id.line5, "field 'mLine5'");
    target.mLine5 = view;
    view = finder.findRequiredView(source, R.id.size_layout, "field 'mSizeLayout'");
    target.mSizeLayout = view;
    view = finder.findRequiredView(source, R.id.line6, "field 'mLine6'");
    target.mLine6 = view;
    view = finder.findRequiredView(source, R.id.path_layout, "field 'mPathLayout'");
    target.mPathLayout = view;
    view = finder.findRequiredView(source, R.id.line7, "field 'mLine7'");
    target.mLine7 = view;
    view = finder.findRequiredView(source, R.id.location_layout, "field 'mLocationLayout'");
    target.mLocationLayout = view;
    // One lookup serves both the field and the click handler; castView checks the view is a
    // TextView before it is assigned.
    view = finder.findRequiredView(source, R.id.location_content, "field 'mLocationTextView' and method 'onLocationContentClicked'");
    target.mLocationTextView = finder.castView(view, R.id.location_content, "field 'mLocationTextView'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the
    // previous one, so a fast double tap reaches onLocationContentClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLocationContentClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.line8, "field 'mLine8'");
    target.mLine8 = view;
    view = finder.findRequiredView(source, R.id.top_panel, "field 'mTopPanel'");
    target.mTopPanel = view;
    // The back button follows the same pattern, with its clicks ending in onBackBtnClicked.
    view = finder.findRequiredView(source, R.id.back, "field 'mBackBt' and method 'onBackBtnClicked'");
    target.mBackBt = finder.castView(view, R.id.back, "field 'mBackBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
  }

  /**
   * Nulls the same fields bind set; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mMoreInfoView = null;
    target.mNameLayout = null;
    target.mLine1 = null;
    target.mTypeLayout = null;
    target.mLine2 = null;
    target.mAlbumLayout = null;
    target.mLine3 = null;
    target.mDateLayout = null;
    target.mLine4 = null;
    target.mResolutionLayout = null;
    target.mLine5 = null;
    target.mSizeLayout = null;
    target.mLine6 = null;
    target.mPathLayout = null;
    target.mLine7 = null;
    target.mLocationLayout = null;
    target.mLocationTextView = null;
    target.mLine8 = null;
    target.mTopPanel = null;
    target.mBackBt = null;
    target.mTitle = null;
  }
}
