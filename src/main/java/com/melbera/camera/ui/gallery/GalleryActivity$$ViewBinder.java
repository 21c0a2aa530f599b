/*
 * Binds GalleryActivity's click handlers for ButterKnife. It looks up ten views by id, and gives
 * each one a DebouncingOnClickListener that calls the matching handler method on the activity.
 * findRequiredView fails when an id is not in the layout, and the description string names the
 * handler in its error. unbind has nothing to undo, because no fields on the target are set.
 */
package com.melbera.camera.ui.gallery;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for each lookup; each listener captures the target, not the
    // view.
    View view;
    view = finder.findRequiredView(source, R.id.num_layout, "method 'onNumLayoutClicked'");
    // DebouncingOnClickListener merges rapid repeated clicks into one, so a double tap calls the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onBackBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "method 'onShareBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.my_album, "method 'onAlbumBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlbumBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.photo_bt, "method 'onPhotoBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.other_album, "method 'onOtherAlbumBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherAlbumBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_next, "method 'onSelectNextBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectNextBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_delete_all, "method 'onSelectDeleteAllBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDeleteAllBtnClick();
      }
    });
  }

  /**
   * Left empty, because bind only sets listeners and stores nothing on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
