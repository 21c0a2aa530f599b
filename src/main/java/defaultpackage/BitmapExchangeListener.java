/*
 * The callback surface through which CollageChildView and MagazineChildRectfView cells reach their
 * host screen. It covers drag start, move and end, the drag cover, swaps, selection, transforms,
 * touches and loading. Every method has an empty default body, so a host overrides only what it
 * reacts to, and a callback added here breaks no existing host.
 */
package defaultpackage;

import android.graphics.Bitmap;

import com.melbera.camera.ui.collage.MagazineChildRectfView;

/**
 * Implemented by the screen (the context) that hosts a collage or magazine layout: told about
 * selecting, dragging and swapping the pictures in its cells, so it can show the drag cover and
 * its menus. Every callback does nothing unless the screen overrides it.
 */
public interface BitmapExchangeListener {
    /**
     * The two onChildDragStart overloads don't forward to each other. A host must override the one
     * its cell view actually calls.
     */
    default void onChildDragStart(CollageChildView child, Bitmap cover, float x, float y) {
    }

    default void onChildDragStart(CollageChildView child, Bitmap cover, float x, float y, float offsetX, float offsetY) {
    }

    default void onDragMove(float x, float y) {
    }

    default void onDragStart() {
    }

    default void onDragEnd() {
    }

    default void onChildPressed(CollageChildView child) {
    }

    default void onSelectionCleared() {
    }

    default void onSwapPrepare() {
    }

    default void onSwapDone() {
    }

    default void onSwapFinish() {
    }

    default void onChildSelected(MagazineChildRectfView view) {
    }

    default void onChildUnselected() {
    }

    default void hidePopMenu() {
    }

    /**
     * showDragCover and showDragCoverOffset are also independent defaults; overriding only one
     * leaves the other a no-op.
     */
    default void showDragCover(Bitmap cover, MagazineChildRectfView view, float x, float y) {
    }

    default void showDragCoverOffset(Bitmap cover, MagazineChildRectfView view, float x, float y, float offsetX, float offsetY) {
    }

    default void moveDragCover(float x, float y) {
    }

    default void hideCoverView() {
    }

    default void resetCover() {
    }

    default void onChildTransform(CollageChildView child, MagazineChildRectfView view, float radius, float widthPercent, float x, float y) {
    }

    default void onChildRotateScale(CollageChildView child, MagazineChildRectfView view, float rotation, float scale) {
    }

    default void onTouchPoint(float x, float y) {
    }

    default void onCollageReady(CollageChildView child) {
    }

    default void onEditCanceled() {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }
}
