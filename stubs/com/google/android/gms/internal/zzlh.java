// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzlh, the rewarded
// video ad loader), which no registry serves. Ads never fill here: no instance is ever handed out.
package com.google.android.gms.internal;

import android.content.Context;

public final class zzlh {
    /** Returns the rewarded video ad instance for the context; the stand-in has none (null). */
    public Object getRewardedVideoAdInstance(Context context) {
        return null;
    }
}
