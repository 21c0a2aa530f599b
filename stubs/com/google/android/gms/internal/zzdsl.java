// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzdsl, elliptic
// curve point formats), which no registry serves.
package com.google.android.gms.internal;

public enum zzdsl {
    UNCOMPRESSED, COMPRESSED
}
