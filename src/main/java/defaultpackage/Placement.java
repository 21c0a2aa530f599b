/*
 * Holds an ad placement's name, fixed at construction and read back unchanged.
 */
package defaultpackage;

/**
 * An ad placement, known by its name.
 */
class Placement {
    private final String placementName;

    Placement(String placementName) {
        this.placementName = placementName;
    }

    String getPlacementName() {
        return placementName;
    }
}
