// Stand-in for Flurry's marketing options (com.flurry.android.marketing.FlurryMarketingOptions):
// keeps the channel, icon and messaging listener it is given.
package com.flurry.android.marketing;

import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.flurry.android.marketing.messaging.FlurryMessagingListener;

public class FlurryMarketingOptions {
    public final String channelId;
    public final int iconResId;

    FlurryMarketingOptions(String channelId, int iconResId) {
        this.channelId = channelId;
        this.iconResId = iconResId;
    }

    public static class Builder {
        private String channelId;
        private int iconResId;
        private FlurryMessagingListener listener;

        public Builder setupMessagingWithAutoIntegration() {
            // This is ignored here, unlike in Flurry's SDK, where it selects automatic messaging
            // integration.
            return this;
        }

        public Builder withDefaultNotificationChannelId(String id) {
            channelId = id;
            return this;
        }

        public Builder withDefaultNotificationIconResourceId(int resId) {
            iconResId = resId;
            return this;
        }

        public Builder withFlurryMessagingListener(FlurryMessagingListener l) {
            listener = l;
            return this;
        }

        /** Builds the options; the messaging listener is the one Flurry messaging then calls. */
        public FlurryMarketingOptions build() {
            FlurryMessaging.setListener(listener);
            return new FlurryMarketingOptions(channelId, iconResId);
        }
    }
}
