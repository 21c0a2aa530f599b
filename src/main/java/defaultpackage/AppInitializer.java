/*
 * A singleton that runs the app-wide setup once per process. The first getInstance call fixes
 * which context is kept; initialize then passes that context to AppContext and ignores any later
 * calls.
 */
package defaultpackage;

import android.content.Context;

/**
 * Once-per-process setup that screens opened straight from another app run before their layout:
 * the app-wide context and the decoder of hidden strings.
 */
public class AppInitializer {
    private static AppInitializer instance;
    private final Context context;
    private boolean initialized;

    private AppInitializer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppInitializer getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    public synchronized void initialize() {
        // Read under the same lock as the write, so two threads cannot both run the setup.
        if (initialized) {
            return;
        }
        AppContext.init(context);
        initialized = true;
    }
}
