package com.melbera.camera.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import defaultpackage.AdManager;

/**
 * 将收到的广播转交给AdManager处理
 */
public class PermanentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdManager.getInstance().dispatchReceiver(this, intent);
    }
}
