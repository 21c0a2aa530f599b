/*
 * Every construction and every refresh starts a new thread. That thread builds the sticker pages
 * from the downloaded packages, then posts to the main looper to mark loading done and call the
 * ready callback. After release the callback is cleared and not called, though loaded still turns
 * true.
 */
package defaultpackage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;

/**
 * Loads the installed sticker packs into {@link EditState} off the main thread, at creation and
 * on every refresh, and tells the ready callback on the main thread when they are in.
 */
public class StickerManager {
    private final Activity activity;
    /**
     * Bound to the main looper, so loaded and onReady change on the UI thread whatever thread
     * refreshStickers was called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StickerReadyCallback readyCallback;
    /**
     * Volatile so that a write on one thread is seen by readers on others, including the runnable
     * posted by the loader.
     */
    private volatile boolean loaded;
    private volatile boolean released;

    public StickerManager(Activity activity) {
        this.activity = activity;
        // Loading starts here, so a callback set later can miss an early finish; isLoaded tells
        // whether the load already finished.
        refreshStickers();
    }

    public void setReadyCallback(StickerReadyCallback callback) {
        readyCallback = callback;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void refreshStickers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EditState.getInstance().buildPages(StickerDirectory.load(activity), new LinkedHashMap<String, PackageInfo2>());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                        // Checked on the main thread when the post runs, so a release before then
                        // suppresses onReady.
                        if (!released && readyCallback != null) {
                            readyCallback.onReady();
                        }
                    }
                });
            }
        }, "StickerManager").start();
    }

    public void release() {
        released = true;
        readyCallback = null;
    }
}
