/*
 * Builds a view intent from a stored author link and starts it, reporting through the return value
 * whether any app accepted it.
 */
package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an author's page: a web address as it is, or an account name as its Instagram profile.
 */
public class AuthorLinkOpener {
    private final Context context;

    public AuthorLinkOpener(Context context) {
        this.context = context;
    }

    /** Returns false when no app can open the page. */
    public boolean open(String link) {
        if (link == null || link.isEmpty()) {
            return false;
        }
        String url = link.startsWith("http://") || link.startsWith("https://") ? link : "https://www.instagram.com/" + link;
        // NEW_TASK lets the start work from a non-activity context, such as the application
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
