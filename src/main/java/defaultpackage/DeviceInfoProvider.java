/*
 * Static readers of build, display and locale facts, each read afresh on every call.
 */
package defaultpackage;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Device facts read from the platform.
 */
public final class DeviceInfoProvider {
    private DeviceInfoProvider() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCountry() {
        // From the default locale, meaning the user's language settings rather than the network;
        // empty when that locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static int getSdkVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceId(Context context) {
        // Delegates to DeviceInfo2.getAndroidId.
        return DeviceInfo2.getAndroidId(context);
    }
}
