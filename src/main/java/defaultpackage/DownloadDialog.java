package defaultpackage;

import android.app.DialogFragment;

/**
 * The dialog a store screen shows, tagged "download_dialog", while a download runs with an ad in
 * it. Screens close a leftover one when they are opened again.
 */
public class DownloadDialog extends DialogFragment {
}
