// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.model.PlacementCappingType, which
// no registry serves: only the constant used.
package com.ironsource.mediationsdk.model;

public enum PlacementCappingType {
    PER_DAY
}
