/*
 * Answers whether a package is installed from a static name list, and turns an operation code into
 * a package task. isInstalled fills the list from PackageManager whenever it finds it empty.
 * onReceive then adds or removes one name per broadcast. createTask maps op codes to task classes,
 * and runTask runs the result when there is one.
 */
package com.melbera.camera.store.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import defaultpackage.AppContext;
import defaultpackage.OpenTask;
import defaultpackage.ShortcutTask;
import defaultpackage.PackageTask;
import defaultpackage.InstallTask;
import defaultpackage.LaunchTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Caches the installed package names: filled on first use, then kept current by the package
 * added/removed broadcasts.
 */
public class PackageReceiver extends BroadcastReceiver {

    /**
     * A copy-on-write list, so the unsynchronized add and remove in onReceive can run alongside
     * reads; contains checks keep names unique.
     */
    private static List<String> installedPackages = new CopyOnWriteArrayList<String>();

    public static synchronized boolean isInstalled(String pkgName) {
        // An empty list triggers a full load each time. If the query keeps failing or returns
        // nothing, every call retries it.
        if (installedPackages.size() == 0) {
            loadInstalledPackages();
        }
        return installedPackages.contains(pkgName);
    }

    private static void loadInstalledPackages() {
        final PackageManager packageManager = AppContext.getInstance().getPackageManager();
        List<PackageInfo> packageInfos = null;
        try {
            packageInfos = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfos != null && packageInfos.size() > 0) {

            for (final PackageInfo packageInfo : packageInfos) {
                if (!installedPackages.contains(packageInfo.packageName)) {
                    installedPackages.add(packageInfo.packageName);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI's scheme-specific part holds the package name, for example "package:a.b"
        // gives "a.b".
        String pkgName = intent.getData().getSchemeSpecificPart();
        // Any action other than removal is treated as an install.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            installedPackages.remove(pkgName);
        } else if (!isInstalled(pkgName)) {
            installedPackages.add(pkgName);
        }
    }

    public static PackageTask createTask(String pkgName, int op, int moduleId) {
        PackageTask task;
        // Only codes 1, 3, 4 and 5 produce a task; any other code, such as 0 or 2, yields null.
        if (1 == op) {
            task = new InstallTask(pkgName, moduleId);
        } else if (3 == op) {
            task = new OpenTask(pkgName, moduleId);
        } else if (4 == op) {
            task = new ShortcutTask(pkgName, moduleId);
        } else if (5 == op) {
            task = new LaunchTask(pkgName, moduleId);
        } else {
            task = null;
        }
        return task;
    }

    public static void runTask(String pkgName, int op, int moduleId) {
        PackageTask task = createTask(pkgName, op, moduleId);
        // A null task from an unmapped code is skipped.
        if (task != null) {
            task.run();
        }
    }
}
