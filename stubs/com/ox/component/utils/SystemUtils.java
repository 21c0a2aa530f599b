// Stand-in for the maker's utility library (class com.ox.component.utils.SystemUtils), which is not
// part of this source tree. Written from how this app calls it: device id and country look-ups
// through the platform APIs.
package com.ox.component.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class SystemUtils {
    private SystemUtils() {
    }

    /** The device's Android id, or null when it can't be read. */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** The SIM's country code in upper case, or "" without a SIM. */
    public static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tm == null ? null : tm.getSimCountryIso();
            return iso == null ? "" : iso.toUpperCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    /** The default locale's country code in upper case. */
    public static String getLocaleCountry(Context context) {
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    /** The SIM country, else the locale country. */
    public static String getCountry(Context context) {
        String country = getSimCountry(context);
        return TextUtils.isEmpty(country) ? getLocaleCountry(context) : country;
    }
}
