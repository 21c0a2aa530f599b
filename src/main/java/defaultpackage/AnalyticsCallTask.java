/*
 * Packs a zzcik instance, an AtomicReference and four call arguments into a Runnable, so that
 * whichever thread runs it forwards all of them, unchanged and in the same order, to zza on the
 * object returned by zzitu.zzawe().
 */
package defaultpackage;

import com.google.android.gms.internal.zzcik;

import java.util.concurrent.atomic.AtomicReference;

public final class AnalyticsCallTask implements Runnable {
    private AtomicReference resultRef;
    private String eventName;
    private String eventValue;
    private String origin;
    private boolean flag;

    private zzcik analytics;

    public AnalyticsCallTask(zzcik analytics, AtomicReference resultRef, String origin, String eventName, String eventValue, boolean flag) {
        this.analytics = analytics;
        this.resultRef = resultRef;
        this.origin = origin;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.analytics.zzitu.zzawe().zza(resultRef, origin, eventName, eventValue, flag);
    }
}
