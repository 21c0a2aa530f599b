// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzaeu, an ad
// response), which no registry serves: only the type is used.
package com.google.android.gms.internal;

public final class zzaeu {
}
