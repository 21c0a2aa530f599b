/*
 * A process-wide singleton that carries results between the app's processes as broadcasts with one
 * fixed action. Any process can send a TYPE code, with or without a Serializable DATA extra. In
 * processes other than the main one, the first getInstance call registers the receiver, which then
 * passes each broadcast to every registered listener.
 */
package com.melbera.camera.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import defaultpackage.AppContext;
import defaultpackage.ProcessChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChildProcessBroadcastReceiver extends BroadcastReceiver {

    /**
     * add and remove are synchronized on the singleton so listeners can be changed from any
     * thread.
     */
    private List<ResultListener> listeners = new ArrayList<>();
    private static ChildProcessBroadcastReceiver instance;
    /**
     * Captured when the singleton is built and used both to register and to send.
     */
    private Context context = AppContext.getContext();

    public interface ResultListener {
        void onResult(int result, int status, Serializable object);
    }

    private ChildProcessBroadcastReceiver() {
    }

    /**
     * Synchronized so that concurrent first calls create one instance and register it once.
     */
    public synchronized static ChildProcessBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new ChildProcessBroadcastReceiver();
            // Registered at runtime by its first user, in the app's other processes only: the main
            // process sends these broadcasts (and reloading on its own would send them again), and
            // the singleton can't be created from the manifest.
            if (!ProcessChecker.isMainProcess(instance.context)) {
                // From API 33 a runtime receiver must declare whether it is exported;
                // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    instance.context.registerReceiver(instance,
                            new IntentFilter("com.melbera.camera.preference.ChildProcessBroadcastReceiver"),
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    instance.context.registerReceiver(instance,
                            new IntentFilter("com.melbera.camera.preference.ChildProcessBroadcastReceiver"));
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing TYPE or STATUS arrives as -1 and a missing DATA as null; no send method here
        // puts STATUS, so broadcasts from them always report status -1.
        if (intent != null && TextUtils.equals(intent.getAction(), "com.melbera.camera.preference.ChildProcessBroadcastReceiver")) {
            int type = intent.getIntExtra("TYPE", -1);
            int status = intent.getIntExtra("STATUS", -1);
            Serializable serializable = intent.getSerializableExtra("DATA");
            if(listeners.size() > 0) {
                for (ResultListener listener: listeners) {
                    listener.onResult(type, status, serializable);
                }            }
        }
    }

    public synchronized void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(ResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends only TYPE, so listeners receive a null object.
     */
    public void sendType(int type) {
        Intent intent = new Intent("com.melbera.camera.preference.ChildProcessBroadcastReceiver");
        intent.putExtra("TYPE", type);
        context.sendBroadcast(intent);
    }

    /**
     * DATA must be Serializable so it can cross into another process inside the Intent.
     */
    public void sendData(int type, Serializable serializable) {
        Intent intent = new Intent("com.melbera.camera.preference.ChildProcessBroadcastReceiver");
        intent.putExtra("TYPE", type);
        intent.putExtra("DATA", serializable);
        context.sendBroadcast(intent);
    }

}
