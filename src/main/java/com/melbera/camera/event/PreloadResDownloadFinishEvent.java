/*
 * Carries the URL of a finished preload resource download and the path of the file it was saved
 * to, both as public fields set by the constructor.
 */
package com.melbera.camera.event;

import java.io.Serializable;

public class PreloadResDownloadFinishEvent implements Serializable {

    private static final long serialVersionUID = 482942289559005457L;
    public String mDownloadUrl;
    public String mDownloadFilePath;

    public PreloadResDownloadFinishEvent(final String downloadUrl, final String downloadFilePath) {
        mDownloadUrl = downloadUrl;
        mDownloadFilePath = downloadFilePath;
    }
}
