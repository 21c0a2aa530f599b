package defaultpackage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Tells the app's main process from its other processes.
 */
public class ProcessChecker {

    /** Whether this process is the one named after the package (the main process). */
    public static boolean isMainProcess(Context context) {
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        if (name == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return name == null || name.equals(context.getPackageName());
    }
}
