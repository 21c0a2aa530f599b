// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzfeu, an int
// enumeration of a protocol buffer library, values 1 to 8), which no registry serves.
package com.google.android.gms.internal;

public final class zzfeu {
    public static final int zzpcq = 1;
    public static final int zzpcr = 2;
    public static final int zzpcs = 3;
    public static final int zzpct = 4;
    public static final int zzpcu = 5;
    public static final int zzpcv = 6;
    public static final int zzpcw = 7;
    public static final int zzpcx = 8;

    private zzfeu() {
    }

    public static int[] values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0() {
        return new int[]{zzpcq, zzpcr, zzpcs, zzpct, zzpcu, zzpcv, zzpcw, zzpcx};
    }
}
