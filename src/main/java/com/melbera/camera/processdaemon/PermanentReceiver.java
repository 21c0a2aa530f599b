/*
 * Receiver that does no work itself: every broadcast it gets is handed, together with this
 * receiver instance, to the shared AdManager3 singleton.
 */
package com.melbera.camera.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import defaultpackage.AdManager3;

/**
 * 将收到的广播转交给AdManager3处理
 */
public class PermanentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdManager3.getInstance().dispatchReceiver(this, intent);
    }
}
