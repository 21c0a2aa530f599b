/*
 * Static helpers for sharing media. getShareTargets builds a send intent with the right action and
 * MIME type, asks the package manager which activities accept it, and drops this app's own.
 * shareToTarget builds the same kind of intent with the media attached and starts one named
 * activity. Both methods derive the MIME type from the image and video counts, so those counts
 * should describe the same selection.
 */
package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.melbera.camera.ui.share.ShareImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Share target helpers: the apps that take a selection of pictures and videos, and sending the
 * selection to one of them.
 */
public class ShareHelper {

    /** Whether the share target is this app itself (not remembered as a recent target). */
    public static boolean isSameShareInfo(String pkgName, String activityName) {
        // Only the package is compared, so every activity of this app counts as the same target.
        return TextUtils.equals(pkgName, AppContext.getPackageName());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // reported as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The activities that take imageCount pictures and videoCount videos, this app's own left
     * out.
     */
    public static List<ShareImageItem.ItemData> getShareTargets(Context context, int imageCount, int videoCount) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(imageCount + videoCount > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(mimeType(imageCount, videoCount));
        List<ShareImageItem.ItemData> targets = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            String activity = info.activityInfo.name;
            if (isSameShareInfo(pkg, activity)) {
                continue;
            }
            targets.add(new ShareImageItem.ItemData(pkg, activity, info.loadLabel(pm), info.loadIcon(pm)));
        }
        return targets;
    }

    /**
     * Sends the media to the given activity; false when there is nothing to send or the activity
     * cannot be started.
     */
    public static boolean shareToTarget(Context context, String packageName, String activityName,
            ArrayList<Uri> uris, int imageCount, int videoCount) {
        if (uris == null || uris.isEmpty()) {
            return false;
        }
        Intent intent;
        // A single URI goes into EXTRA_STREAM as one Parcelable and several URIs go in as a list,
        // matching the two send actions.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType(imageCount, videoCount));
        intent.setClassName(packageName, activityName);
        // Lets the receiving app read the content URIs without holding its own permission to them.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static String mimeType(int imageCount, int videoCount) {
        if (videoCount == 0) {
            return "image/*";
        }
        return imageCount == 0 ? "video/*" : "*/*";
    }
}
