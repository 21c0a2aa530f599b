package com.umeng.umengsdk;

public final class R {
        public R() {
        }

        public static final class color {
                public static final int default_message_color = 2131558459;
                public static final int white = 2131558626;
                public static final int black = 2131558425;
                public static final int green = 2131558490;

                public color() {
                }
        }

        public static final class id {
                public static final int notification_text = 2131690619;
                public static final int notification_small_icon = 2131690620;
                public static final int notification_title = 2131690618;
                public static final int notification_large_icon = 2131690617;

                public id() {
                }
        }

        public static final class integer {
                public static final int google_play_services_version = 2131427335;

                public integer() {
                }
        }

        public static final class string {
                public static final int common_google_play_services_unknown_issue = 2131230746;
                public static final int fcm_fallback_notification_channel_label = 2131230756;

                public string() {
                }
        }

        public static final class layout {
                public static final int notification_view = 2130968834;

                public layout() {
                }
        }

        public static final class style {
                public static final int transparent_activity = 2131362244;

                public style() {
                }
        }
}
