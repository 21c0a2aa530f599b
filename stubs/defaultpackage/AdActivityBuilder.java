// Stand-in for the ad SDK's full-screen ad launcher (AdActivityBuilder in the ad plumbing the app
// calls): takes the display settings; as no ad is ever loaded, show() has nothing to show.
package defaultpackage;

import android.content.Context;
import android.content.Intent;

public class AdActivityBuilder {
    /** Extras of the launch intent: show the ad as a banner, and its distance from the top. */
    public static final String EXTRA_SHOW_BANNER = "extra_show_banner";
    public static final String EXTRA_TOP_OFFSET = "extra_top_offset";

    /** The launch intent of a cached ad, or null when no ad is cached under the key (always, here). */
    public static Intent build(String adCacheKey, Object ad) {
        return null;
    }

    public static class Builder {
        public Builder(Context context, Class<?> activityClass) {
        }

        public Builder setSkippable(boolean v) {
            return this;
        }

        public Builder setPriority(int v) {
            return this;
        }

        public Builder setDelayedClose(boolean v) {
            return this;
        }

        public Builder setLayout(int v) {
            return this;
        }

        public Builder setAdKey(String v) {
            return this;
        }

        public Builder setUnitId(String v) {
            return this;
        }

        public Builder setAdStyle(int v) {
            return this;
        }

        public Builder setAdPosition(int v) {
            return this;
        }

        public Builder setSceneName(String v) {
            return this;
        }

        public Builder setAnimated(boolean v) {
            return this;
        }

        public Builder setAdHeight(int v) {
            return this;
        }

        public Builder setAdGravity(int v) {
            return this;
        }

        public Builder setAdWidth(int v) {
            return this;
        }

        public Builder setAdSizeIndex(int v) {
            return this;
        }

        /** Shows the given loaded ad; with none (always, here) nothing is shown. */
        public void show(Object ad) {
        }
    }
}
