/*
 * Holds one placement's limit settings: an overall on/off switch, a count cap with its
 * PlacementCappingType, and a frequency limit. Instances can only be made through the nested
 * Builder. Callers create a Builder, call setEnabled, setCapping and setFrequency in any order,
 * and finish with build. build copies the builder's current values into a new object that exposes
 * them through getters only.
 */
package defaultpackage;

import com.ironsource.mediationsdk.model.PlacementCappingType;

public class CappingConfig {

    /**
     * The builder starts this at true, so it is false only when setEnabled(false) was called.
     */
    private boolean enabled;
    private boolean cappingEnabled;
    private boolean frequencyEnabled;

    /**
     * Null only when the builder's setCapping was never called, because setCapping replaces a null
     * type with PER_DAY.
     */
    private PlacementCappingType cappingType;
    private int cappingLimit;
    private int frequencyLimit;

    /**
     * Private, so Builder.build is the only way in; no member of this class reassigns the fields
     * afterwards.
     */
    private CappingConfig(boolean enabled, boolean cappingEnabled, boolean frequencyEnabled,
                          PlacementCappingType cappingType, int cappingLimit, int frequencyLimit) {
        this.enabled = enabled;
        this.cappingEnabled = cappingEnabled;
        this.frequencyEnabled = frequencyEnabled;
        this.cappingType = cappingType;
        this.cappingLimit = cappingLimit;
        this.frequencyLimit = frequencyLimit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCappingEnabled() {
        return cappingEnabled;
    }

    public boolean isFrequencyEnabled() {
        return frequencyEnabled;
    }

    public PlacementCappingType getCappingType() {
        return cappingType;
    }

    public int getCappingLimit() {
        return cappingLimit;
    }

    public int getFrequencyLimit() {
        return frequencyLimit;
    }

    public static class Builder {
        /**
         * Defaults used for any setter that is never called: enabled, capping and frequency both
         * off, limits 0, capping type null.
         */
        private boolean enabled = true;
        private boolean cappingEnabled = false;
        private boolean frequencyEnabled = false;

        private PlacementCappingType cappingType = null;
        private int cappingLimit = 0;
        private int frequencyLimit = 0;

        public Builder() {
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setCapping(boolean cappingEnabled, PlacementCappingType cappingType, int cappingLimit) {
            this.cappingEnabled = cappingEnabled;
            // Example: setCapping(true, null, 3) stores PER_DAY with limit 3; limits themselves
            // are stored unchanged, with no range check here.
            if (cappingType == null) {
                cappingType = PlacementCappingType.PER_DAY;
            }
            this.cappingType = cappingType;
            this.cappingLimit = cappingLimit;
            return this;
        }

        public Builder setFrequency(boolean frequencyEnabled, int frequencyLimit) {
            this.frequencyEnabled = frequencyEnabled;
            this.frequencyLimit = frequencyLimit;
            return this;
        }

        /**
         * Each call makes a new object from the current builder values, so later setter calls on
         * the same builder do not change configs already built.
         */
        public CappingConfig build() {
            return new CappingConfig(enabled, cappingEnabled, frequencyEnabled, cappingType, cappingLimit, frequencyLimit);
        }
    }
}
