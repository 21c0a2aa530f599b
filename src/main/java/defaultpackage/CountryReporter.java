package defaultpackage;

import android.text.TextUtils;

import com.ox.component.utils.SystemUtils;
import com.umeng.statistics.StatisticsUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CountryReporter {
    private static final String tag = CountryReporter.class.getName();
    /**
     * Only countries in this two-entry list count as a match.
     */
    private static final String[] statKeys = new String[]{StringDecoder.decode("GCM="), StringDecoder.decode("CCo=")};
    public static List<CountryReporter.CountryListener> listeners = new CopyOnWriteArrayList();
    private static CountryManager.CountryProvider provider = new DefaultCountryProvider();

    /**
     * Checks SIM and provider country against statKeys; the SIM result takes precedence for the
     * reported event, and the locale country is only reported, never matched. Returns true if
     * either matched.
     */
    public static boolean checkAndReport() {
        String reportEvent = "";
        String hasCountryInfo = "";
        boolean possibleCountry = false;
        String simCountry = getSimCountry();
        if (containsCountry(simCountry)) {
            possibleCountry = true;
            reportEvent = StringDecoder.decode("OA0e");
            hasCountryInfo = simCountry;
        }

        String localeCountry = getLocaleCountry();
        String providerCountry = getProviderCountry();
        if (containsCountry(providerCountry)) {
            // Provider info is recorded only when the SIM did not already match.
            if (!possibleCountry) {
                reportEvent = StringDecoder.decode("IhQ=");
                hasCountryInfo = providerCountry;
            }
            possibleCountry = true;
        }

        if (possibleCountry) {
            StatisticsUtils.statisics(StringDecoder.decode("LREd"), StringDecoder.decode("KAsGCjxSMBAaCzAg"), new String[]{StringDecoder.decode("OBASEC0="), String.valueOf(true), StringDecoder.decode("KAsGCjxSMA=="), simCountry + StringDecoder.decode("FA==") + localeCountry + StringDecoder.decode("FA==") + providerCountry, StringDecoder.decode("JgUADw=="), reportEvent + StringDecoder.decode("FA==") + hasCountryInfo});
        } else {
            StatisticsUtils.statisics(StringDecoder.decode("LREd"), StringDecoder.decode("KAsGCjxSMBAaCzAg"), new String[]{StringDecoder.decode("OBASEC0="), String.valueOf(false)});
        }

        return possibleCountry;
    }

    private static boolean containsCountry(String country) {
        // Empty or null country never matches.
        return TextUtils.isEmpty(country) ? false : ArrayUtils.contains(statKeys, country);
    }

    public static String getSimCountry() {
        return SystemUtils.getSimCountry(AppContext.get());
    }

    public static String getLocaleCountry() {
        return SystemUtils.getLocaleCountry(AppContext.get());
    }

    public static String getProviderCountry() {
        return CountryManager.getProvider().getCountryCode();
    }

    /**
     * Fallback order: provider, then SIM, then locale; may still return empty if all three are
     * empty.
     */
    public static String getCountry() {
        String country = getProviderCountry();
        if (TextUtils.isEmpty(country)) {
            country = getSimCountry();
        }

        if (TextUtils.isEmpty(country)) {
            country = getLocaleCountry();
        }

        return country;
    }

    public interface CountryListener {
        void onCountryDetected();
    }
}
