// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzdsk, the
// elliptic curves known to its crypto code), which no registry serves.
package com.google.android.gms.internal;

public enum zzdsk {
    NIST_P256, NIST_P384, NIST_P521
}
