/*
 * A single shared registry that maps int ids to service objects; every access is synchronized on
 * the instance.
 */
package defaultpackage;

import android.util.SparseArray;

/**
 * In-process registry of services by id; a service that is not registered is null.
 */
public class LocalBroadcastHub {
    private static final LocalBroadcastHub instance = new LocalBroadcastHub();

    private final SparseArray<Object> services = new SparseArray<>();

    public static LocalBroadcastHub getInstance() {
        return instance;
    }

    public synchronized void register(int id, Object service) {
        // Registering again under the same id replaces the earlier service.
        services.put(id, service);
    }

    /** The service registered under id when it is of the type, else null. */
    public synchronized Object getService(int id, Class<?> type) {
        Object service = services.get(id);
        // isInstance is false for null, so a missing id and a wrong type both give null.
        return type.isInstance(service) ? service : null;
    }
}
