/*
 * Finds the current process by matching its pid in the activity manager's list of running app
 * processes, and compares that process name with the package name.
 */
package defaultpackage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Tells whether code runs in the app's main process, whose name is the package name (other
 * processes of the app are named "package:suffix").
 */
public final class ProcessChecker {
    private ProcessChecker() {
    }

    public static boolean isMainProcess(Context context) {
        // Without a context no check is possible, so the answer is false.
        if (context == null) {
            return false;
        }
        String name = getProcessName(context);
        // An unknown name counts as the main process; for package "com.app", the name "com.app"
        // gives true and "com.app:push" false.
        return name == null || name.equals(context.getPackageName());
    }

    /** The current process's name, or null when the system does not list it. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or list leaves the name null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
