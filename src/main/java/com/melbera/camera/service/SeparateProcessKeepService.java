/*
 * Service with no behaviour of its own; binding to it returns a null binder.
 */
package com.melbera.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SeparateProcessKeepService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
