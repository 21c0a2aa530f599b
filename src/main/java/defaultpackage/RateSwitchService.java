/*
 * Defines RateSwitch, an immutable holder of the rate switch's state, variant and star threshold
 * as read from remote config.
 */
package defaultpackage;

/**
 * A rate-dialog service of {@link LocalBroadcastHub} (id 23), registered when a remote config
 * provides the rate switch.
 */
public class RateSwitchService {

    /** The switch: its state, its variant (the in-app star dialog when enabled) and the star count from which a rating goes to the store. */
    public static class RateSwitch extends RateSwitchService {
        public static final String ENABLED_VALUE = "1";

        /**
         * Kept as the raw config strings; nothing here parses or validates them.
         */
        private final String state;
        private final String variant;
        private final int threshold;

        public RateSwitch(String state, String variant, int threshold) {
            this.state = state;
            this.variant = variant;
            this.threshold = threshold;
        }

        public String getState() {
            return state;
        }

        public String getVariant() {
            return variant;
        }

        public int getThreshold() {
            return threshold;
        }
    }
}
