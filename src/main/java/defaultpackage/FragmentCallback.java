/*
 * Lets lifecycle steps wait until a LifecycleDelegate exists, each marked with the state it
 * belongs to.
 */
package defaultpackage;

import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * A lifecycle call deferred until the delegate exists; getState is the lifecycle state it belongs
 * to.
 */
public interface FragmentCallback {
    int getState();

    void onCallback(LifecycleDelegate delegate);
}
