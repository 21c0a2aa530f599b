// Stand-in for a Google Play services internal (com.google.android.gms.dynamic.zza, the helper
// that defers lifecycle calls until a delegate exists), which no registry serves: its delegate, its
// queue of deferred callbacks and the saved state, reached through static accessors.
package com.google.android.gms.dynamic;

import android.os.Bundle;

import java.util.LinkedList;

public class zza {
    private LifecycleDelegate delegate;
    private Bundle savedState;
    private final LinkedList callbacks = new LinkedList();

    public static void zza(zza helper, LifecycleDelegate delegate) {
        helper.delegate = delegate;
    }

    public static void zza(zza helper, Bundle savedState) {
        helper.savedState = savedState;
    }

    public static LinkedList zza(zza helper) {
        return helper.callbacks;
    }

    public static LifecycleDelegate zzb(zza helper) {
        return helper.delegate;
    }
}
