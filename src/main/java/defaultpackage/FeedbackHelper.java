package defaultpackage;

import android.content.Context;

/**
 * The user's answers to the rate prompts.
 */
public class FeedbackHelper {

    /** "Later": the 24-hour pause of the rate prompts starts again from now. */
    public static void remindLater(Context context) {
        PreferenceHelper.getInstance().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
    }
}
