/*
 * Builds once, at class load, a table from zzfeu's int constants to case numbers 1 through 8,
 * indexed by each constant's value minus one.
 */
package defaultpackage;

import com.google.android.gms.internal.zzfeu;

public final class EnumSwitchMap {
    /**
     * Slots that receive no assignment stay 0, so 0 means unmapped.
     */
    public static final int[] ordinalMap;

    static {
        // Sized by the count of zzfeu values, so constants are expected to run from 1 up to that
        // count; an index out of range is not caught.
        ordinalMap = new int[zzfeu.values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0().length];
        // A missing field at run time is caught, leaving that slot 0 while initialisation
        // continues.
        try {
            ordinalMap[zzfeu.zzpcu - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzfeu.zzpcq - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzfeu.zzpct - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzfeu.zzpcv - 1] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzfeu.zzpcr - 1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzfeu.zzpcs - 1] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzfeu.zzpcw - 1] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzfeu.zzpcx - 1] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
