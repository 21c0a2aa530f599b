// Stand-in for Google Play services' com.google.android.gms.dynamic.LifecycleDelegate, which no
// registry serves: only the member used.
package com.google.android.gms.dynamic;

public interface LifecycleDelegate {
    void onResume();
}
