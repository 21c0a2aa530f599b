// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzcff, the app
// metadata sent with a measurement call), which no registry serves: only the type is used.
package com.google.android.gms.internal;

public final class zzcff {
}
