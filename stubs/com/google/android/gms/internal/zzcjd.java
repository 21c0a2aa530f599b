// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzcjd, the client
// of the measurement service), which no registry serves. It is never bound to a service here, so
// every call finds none and is logged.
package com.google.android.gms.internal;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class zzcjd {
    /** The bound service; null while not connected, which is always in the stand-in. */
    private zzcgb service;
    private final Logger logger = new Logger();

    public static zzcgb zzd(zzcjd client) {
        return client.service;
    }

    /** Marks the service as just used; the stand-in keeps no idle timer. */
    public static void zze(zzcjd client) {
    }

    public Logger zzawn() {
        return logger;
    }

    /** Asks for user properties; without a service nothing is fetched and resultRef stays unset. */
    public void zza(AtomicReference resultRef, String origin, String name, String value, boolean includeInternal) {
        logger.zzays().log("No measurement service to get user properties from");
    }

    /** The client's log. */
    public static final class Logger {
        private final Channel errors = new Channel();

        public Channel zzays() {
            return errors;
        }
    }

    /** One log level, passed on to android.util.Log. */
    public static final class Channel {
        public void log(String msg) {
            Log.e("Measurement", msg);
        }

        public void zzj(String msg, Object arg) {
            Log.e("Measurement", msg + ": " + arg);
        }
    }
}
