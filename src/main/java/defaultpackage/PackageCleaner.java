package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells screens about packages being installed or removed while they are open, and removes what
 * the store left in the app's files for a package that is deleted.
 */
public final class PackageCleaner {

    public interface PackageListener {
        void onPackageAdded(String pkgName);

        void onPackageRemoved(String pkgName);
    }

    private static final Map<PackageListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    private PackageCleaner() {
    }

    public static synchronized void register(Context context, final PackageListener listener) {
        if (listener == null || RECEIVERS.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                String pkgName = data == null ? null : data.getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    listener.onPackageAdded(pkgName);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    listener.onPackageRemoved(pkgName);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(receiver, filter);
        RECEIVERS.put(listener, receiver);
    }

    public static synchronized void unregister(Context context, PackageListener listener) {
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Deletes the package's unpacked store content: the folders named after it under files/store
     * (one folder per content type).
     */
    public static void clean(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return;
        }
        File[] types = new File(context.getFilesDir(), "store").listFiles();
        if (types == null) {
            return;
        }
        for (File type : types) {
            delete(new File(type, pkgName));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
