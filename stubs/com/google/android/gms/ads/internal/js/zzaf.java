// Stand-in for a Google Play services internal (com.google.android.gms.ads.internal.js.zzaf, the
// JS engine factory), which no registry serves: only the type is used.
package com.google.android.gms.ads.internal.js;

public final class zzaf {
}
