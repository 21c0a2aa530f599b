// Stand-in for the ad mediation SDK's ad handle (com.allinone.ads.Ad), which no registry serves:
// names the unit an ad request was for.
package com.allinone.ads;

public class Ad {
    private final String unitId;

    public Ad(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
