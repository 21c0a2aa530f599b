package defaultpackage;

import com.melbera.camera.app.AppApplication;

public class AppEventHelper {
    /**
     * No-op when no callback is registered on the application.
     */
    public static void logStart(String name) {
        AppCallback callback = AppApplication.getInstance().getCallback();
        if (callback != null) {
            callback.onStart(name);
        }

    }

    public static void logEnd(String name) {
        AppCallback callback = AppApplication.getInstance().getCallback();
        if (callback != null) {
            callback.onEnd(name);
        }

    }

    public static void logError(String error) {
        AppCallback callback = AppApplication.getInstance().getCallback();
        if (callback != null) {
            callback.onError(error);
        }

    }

    /**
     * Clears the registered callback, so later log calls do nothing until one is set again.
     */
    public static void clearListener() {
        AppApplication.getInstance().setCallback((AppCallback)null);
    }
}
