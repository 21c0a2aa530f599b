/*
 * Reads the network country from TelephonyManager on every call.
 */
package defaultpackage;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** The country of the mobile network the device is on. */
public class DefaultCountryProvider implements CountryManager.CountryProvider {
    @Override
    public String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        // A missing service or a null code gives ""; Locale.US keeps the upper-casing independent
        // of the user's language, e.g. "tr" becomes "TR".
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }
}
