// Stand-in for the ad SDK's typed placement config (RemoteConfig in the ad plumbing the app calls):
// the values one ad placement is configured with.
package defaultpackage;

public class RemoteConfig {
    public static class Values {
        public String unitId;
        public boolean enabled;
        public long scanInterval;
        public int priority = 1;
        public int refreshCount;
        public int periodLimit = Integer.MAX_VALUE;
        public long delayThreshold;
        public int adStyle;
        public float sensitivity;
        public int adPosition;
        public int delayCode;
        public int adGravity;
        public int adWidth;
        public int adSizeIndex;

        /** The configured unit id, or the given one when none is configured. */
        public String getUnitId(String def) {
            return unitId == null ? def : unitId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public long getScanInterval() {
            return scanInterval;
        }

        public int getPriority() {
            return priority;
        }

        public int getRefreshCount() {
            return refreshCount;
        }

        public int getPeriodLimit() {
            return periodLimit;
        }

        public long getDelayThreshold() {
            return delayThreshold;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public float getSensitivity() {
            return sensitivity;
        }

        public int getAdPosition() {
            return adPosition;
        }

        public int getDelayCode() {
            return delayCode;
        }

        public int getAdGravity() {
            return adGravity;
        }

        public int getAdWidth() {
            return adWidth;
        }

        public int getAdSizeIndex() {
            return adSizeIndex;
        }
    }
}
