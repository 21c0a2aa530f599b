/*
 * Declares the editing hooks a media-edit screen provides on top of XActivity and
 * MediaEditCallback: progress display, filter setting, bottom bar name, visibility and confirm
 * state, and render requests.
 */
package com.melbera.camera.ui.image;

import com.ox.gpuimage.GPUImageFilter;
import com.melbera.camera.app.XActivity;

import defaultpackage.MediaEditCallback;

public abstract class MediaEditBaseActivity extends XActivity implements MediaEditCallback {

    public abstract void showProgress(int progress, int max);//toolbar 显示progress

    protected abstract void setFilter(final GPUImageFilter filter);

    public abstract void setBottomBarName(String name);

    public abstract void setConfirmEnabled(boolean enabled);

    public abstract void setBottomBarVisible(boolean visible, int id);

    public abstract int getProgress();

    protected abstract void requestRender();
}
