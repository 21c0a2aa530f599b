/*
 * Stores the context it was created with in a package-visible field, for code in this package to
 * use.
 */
package defaultpackage;

import android.content.Context;

/**
 * A client of Google services, bound to the context it was created with.
 */
class GoogleClient {
    final Context context;

    GoogleClient(Context context) {
        this.context = context;
    }
}
