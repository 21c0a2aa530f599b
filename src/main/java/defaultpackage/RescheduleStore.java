/*
 * Stores one boolean, whether rescheduling is needed, in a private SharedPreferences file. The
 * file is opened lazily on first use and defaults to false when never written.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RescheduleStore {

    private Context context;
    private SharedPreferences prefs;

    public RescheduleStore(Context context) {
        this.context = context;
    }

    public boolean isRescheduleNeeded() {
        return getPreferences().getBoolean("reschedule_needed", false);
    }

    public void setRescheduleNeeded(boolean rescheduleNeeded) {
        getPreferences()
                .edit()
                .putBoolean("reschedule_needed", rescheduleNeeded)
                .apply();
    }

    private SharedPreferences getPreferences() {
        // The lock is on the class, so all instances share it, while each instance caches its own
        // SharedPreferences. apply() writes to disk asynchronously.
        synchronized (RescheduleStore.class) {
            if (prefs == null) {
                prefs = context.getSharedPreferences(
                        "androidx.work.util.preferences",
                        Context.MODE_PRIVATE);
            }
            return prefs;
        }
    }
}
