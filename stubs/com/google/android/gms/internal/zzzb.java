// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzzb, a marker
// annotation on ad classes), which no registry serves.
package com.google.android.gms.internal;

public @interface zzzb {
}
