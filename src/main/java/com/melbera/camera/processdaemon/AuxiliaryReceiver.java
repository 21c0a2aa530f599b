/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast delivered to it is accepted
 * and dropped.
 */
package com.melbera.camera.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用进程接收广播的辅助类
 */

public class AuxiliaryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //ignore
    }
}
