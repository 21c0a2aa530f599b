/*
 * Robolectric tests of the app's broadcast receivers, each sending real broadcasts and running the
 * main looper to deliver them. Notification listeners are registered under keys, and the test
 * checks which click and delete broadcasts reach them. ChildProcessBroadcastReceiver is checked by
 * pretending the test runs in the app's :keep process, and PermanentReceiver and PackageReceiver
 * are reached by explicit component broadcasts.
 */
package com.melbera.camera.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.melbera.camera.preference.ChildProcessBroadcastReceiver;
import com.melbera.camera.store.module.PackageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import defaultpackage.AdManager3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Sends to this package only, carrying the listener key, and runs the main looper until idle
     * so the receiver has run before the next step.
     */
    private static void send(Application app, String action, String key) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(NotifyBroadcastReceiver.listenerKey, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationListenersHearOneClickOrDeleteThroughTheManifestReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        NotifyBroadcastReceiver.NotifyListener listener = new NotifyBroadcastReceiver.NotifyListener() {
            @Override
            public void onNotifyClick(Intent intent) {
                heard.add("click");
            }

            @Override
            public void onNotifyDelete(Intent intent) {
                heard.add("delete");
            }
        };
        NotifyBroadcastReceiver.register("a", listener);
        NotifyBroadcastReceiver.register("b", listener);
        send(app, NotifyBroadcastReceiver.clickAction, "a");
        send(app, NotifyBroadcastReceiver.clickAction, "a");
        send(app, NotifyBroadcastReceiver.deleteAction, "b");
        send(app, NotifyBroadcastReceiver.clickAction, "unknown");
        // The second click on "a" is not heard, and neither is the unknown key, so only one click
        // and the delete on "b" remain.
        assertEquals("[click, delete]", heard.toString());
    }

    @Test
    public void childProcessResultsReachListenersAndDaemonBroadcastReachesAds() {
        Application app = RuntimeEnvironment.getApplication();
        // This test runs as one of the app's other processes, where the receiver is registered.
        ActivityManager.RunningAppProcessInfo child = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":keep", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(child));
        final List<String> results = new ArrayList<>();
        ChildProcessBroadcastReceiver.getInstance().addListener(new ChildProcessBroadcastReceiver.ResultListener() {
            @Override
            public void onResult(int result, int status, Serializable object) {
                results.add(result + "/" + status + "/" + object);
            }
        });
        ChildProcessBroadcastReceiver.getInstance().sendData(2, "reload");
        ChildProcessBroadcastReceiver.getInstance().sendType(3);
        shadowOf(Looper.getMainLooper()).idle();
        // sendData delivers its type and object, and sendType delivers a null object. The status
        // is -1 in both cases.
        assertEquals("[2/-1/reload, 3/-1/null]", results.toString());

        // An explicit component, so the manifest's PermanentReceiver gets the broadcast.
        Intent daemon = new Intent("daemon.ping").setClassName(app, "com.melbera.camera.processdaemon.PermanentReceiver");
        app.sendBroadcast(daemon);
        shadowOf(Looper.getMainLooper()).idle();
        // The intent that reached PermanentReceiver is found as AdManager3's last dispatched
        // intent.
        assertEquals("daemon.ping", AdManager3.getInstance().getLastDispatched().getAction());
    }

    /** Installed and removed packages reach the cache that isInstalled answers from. */
    @Test
    public void packageReceiverKeepsInstalledPackagesCurrent() {
        Application app = RuntimeEnvironment.getApplication();
        String plugin = "com.melbera.camera.sticker.plugin";
        assertFalse(PackageReceiver.isInstalled(plugin));
        // The package name travels in a package: URI, and the explicit class delivers the
        // broadcast to PackageReceiver.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + plugin))
                .setClassName(app, PackageReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PackageReceiver.isInstalled(plugin));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + plugin))
                .setClassName(app, PackageReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PackageReceiver.isInstalled(plugin));
    }
}
