// Stand-in for a Google Play services internal (com.google.android.gms.common.api.internal.zzbk,
// a connection's state machine), which no registry serves: only the type is used.
package com.google.android.gms.common.api.internal;

public class zzbk {
}
