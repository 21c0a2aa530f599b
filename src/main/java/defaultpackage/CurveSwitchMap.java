/*
 * Holds lookup tables that turn the ordinal of a zzdsk or zzdsl enum constant into a fixed small
 * number. zzdsk maps NIST_P256, NIST_P384 and NIST_P521 to 1, 2 and 3, and zzdsl maps UNCOMPRESSED
 * and COMPRESSED to 1 and 2. Any other slot stays 0, so code that switches on these values can
 * handle unknown constants apart.
 */
package defaultpackage;

import com.google.android.gms.internal.zzdsk;
import com.google.android.gms.internal.zzdsl;

public final class CurveSwitchMap
{
    public static final int[] $SwitchMap$com$google$android$gms$internal$zzdsk = new int[zzdsk.values().length];
    public static final int[] $SwitchMap$com$google$android$gms$internal$zzdsl;

    // Enum constants missing at runtime are skipped
    static
    {
        // Each entry sits in its own try block, so a constant missing from the enum leaves only
        // its own slot at 0 and the others are still filled.
        try
        {
            $SwitchMap$com$google$android$gms$internal$zzdsk[zzdsk.NIST_P256.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$android$gms$internal$zzdsk[zzdsk.NIST_P384.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$android$gms$internal$zzdsk[zzdsk.NIST_P521.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$android$gms$internal$zzdsl = new int[zzdsl.values().length];
        try
        {
            $SwitchMap$com$google$android$gms$internal$zzdsl[zzdsl.UNCOMPRESSED.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$android$gms$internal$zzdsl[zzdsl.COMPRESSED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
    }
}
