/*
 * Keeps one process-wide list of receivers registered through it on AppContext's context, so
 * release can unregister them all at once.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast receivers registered on the application context for the gallery's screens; release
 * unregisters them all when the gallery goes away.
 */
public final class ReceiverManager {
    private static final ReceiverManager INSTANCE = new ReceiverManager();

    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    private ReceiverManager() {
    }

    public static ReceiverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(BroadcastReceiver receiver, IntentFilter filter) {
        // A receiver already in the list is not registered again, so repeated register calls leave
        // one registration, with the first filter.
        if (!receivers.contains(receiver)) {
            AppContext.getContext().registerReceiver(receiver, filter);
            receivers.add(receiver);
        }
    }

    public synchronized boolean isRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }

    public synchronized void release() {
        Context context = AppContext.getContext();
        for (BroadcastReceiver receiver : receivers) {
            try {
                // A receiver unregistered elsewhere throws here; it is skipped so the others are
                // still unregistered.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already gone
            }
        }
        // After clearing, the same receivers can be registered again.
        receivers.clear();
    }
}
