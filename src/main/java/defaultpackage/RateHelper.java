/*
 * Decides whether to show one of several in-app rating prompts and displays it: a rating request
 * for the main app, an effect-specific request for a subpackage, a follow prompt, or a first-run
 * setup flow. RateConfig.show2 drives the flow: getRateDialogType reads timestamps, counters and
 * confirmed versions from PreferenceHelper to pick a type, and showRateDialogOfType shows it and
 * records the show. Most gating state lives in shared preferences, and the dialogs' listeners
 * update the same keys the checks read. buildSubpackageRateBundle and parseRateConfig carry
 * subpackage rating data through a Bundle using matching keys, and openStorePage is the exit path
 * when the user agrees to rate.
 */
package defaultpackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ox.component.log.DLog;
import com.ox.component.log.RLog;
import com.ox.component.ui.widget.image.RoundImageView;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.ui.MediaView;
import com.melbera.camera.ui.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class RateHelper {

    /**
     * The VirtualRateDialog most recently opened from showRateConfirm, held statically so the
     * dialog's delayed handler can dismiss it after the user picks a star count.
     */
    private static VirtualRateDialog currentDialog = null;

    /**
     * show rate dialog if needed
     */
    @Deprecated
    public static boolean showRateIfNeeded(Context context) {
        // Runs the normal checks with no force flag and no callback, so the main app's rating
        // prompt appears only if the usual conditions hold.
        return showRate(context, false, null);
    }

    @Deprecated
    public static boolean showRate(Context context, boolean bDirectToStore, RateCallback callback) {
        // The config keeps its default package name, the main app's, so a subpackage effect prompt
        // chosen here falls back to shouldShowSubpackageRate rejecting it; only the force flag and
        // callback are set.
        RateConfig rateConfig = new RateConfig().setForceShow(bDirectToStore).setCallback(callback);
        return rateConfig.show2(context);
    }

    /**
     * Answers whether a given subpackage may get its effect rating prompt, and can write
     * preferences while answering: the version-change branch resets the show count and clears the
     * click version. Because of that, a second call for the same package after a version change
     * takes the show-count path instead.
     */
    public static boolean shouldShowSubpackageRate(String packageName) {
        // An empty name or the main app's own package never qualifies; those cases go to the main
        // rating dialog instead.
        if (TextUtils.isEmpty(packageName) || TextUtils.equals(AppContext.getPackageName(), packageName)) {

            if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
                RLog.d("RATE", "check subpackage: package is null or package is main package...");
            }
            return false;
        }
        Context context = AppContext.getContext();

        String shownTimesTag = packageName + "_SHOWN_TIMES";
        String clickTag = packageName + "_CLICK_TO_GP_VERSION";
        // The last-shown timestamp is a single key shared by every subpackage, so showing one
        // subpackage's prompt blocks all others for the next day.
        long lastShowTime = PreferenceHelper.getInstance().getLong("RATE_SUBPACKAGE_LAST_SHOWN_TIMES", 0);
        // True when more than 86,400,000 ms (24 hours) have passed since the last subpackage
        // prompt; a never-shown prompt reads 0 and so always passes.
        boolean inSDay = (System.currentTimeMillis() - lastShowTime) > 24 * 3600 * 1000;
        if (!inSDay) {
            if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
                RLog.d("RATE", "check subpackage: in same day...");
            }
            return false;
        }
        String lastClickVersion = PreferenceHelper.getInstance().getString(clickTag, null);
        String currentVersion = getMajorMinorVersion(context, packageName);
        // A package that is not installed or whose version has fewer than two dot parts gives
        // null, so "1.00" stands in to keep the click comparison consistent with what the OK
        // listener in showEffectRate stores.
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = "1.00";
        }

        // A stored click version means the user already went to the store from this prompt;
        // matching the current major.minor version blocks it for good until the package's version
        // changes.
        if (lastClickVersion != null) {
            if (TextUtils.equals(lastClickVersion, currentVersion)) {
                if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    RLog.d("RATE", "check subpackage: " + packageName + " has been clicked");
                }
                return false;
            } else {
                // The counter resets here and the stored click version is cleared, before the
                // dialog is shown, so a new version gets a fresh budget of three shows.
                PreferenceHelper.getInstance().putInt(shownTimesTag, 0);
                PreferenceHelper.getInstance().putString(clickTag, null);
                return true;
            }
        } else {
            // With no click recorded, the prompt is allowed while the per-package show count,
            // incremented in showEffectRate's show listener, stays below 3.
            int shownTimes = PreferenceHelper.getInstance().getInt(shownTimesTag, 0);
            if (shownTimes < 3) {
                if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    RLog.d("RATE", "check subpackage: " + packageName + " shown times: < 3");
                }
                return true;
            } else {
                if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
                    RLog.d("RATE", "check subpackage: " + packageName + " shown times: >= 3");
                }
                return false;
            }
        }
    }

    /**
     * Returns true only when the device has a connected network, the user has not confirmed rating
     * for the current major.minor version, more than a day has passed since the last show, and at
     * least one usage trigger holds. forceShow is just one of the triggers, so it does not skip
     * the network, version or one-day checks.
     */
    private static boolean shouldShowRateDialog(Context context, boolean forceShow) {
        long lastShowTime = PreferenceHelper.getInstance().getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0);

        String versionName = getMajorMinorVersion(context, context.getPackageName());
        String confirmVersionName = PreferenceHelper.getInstance().getString("RATE_DIALOG_CONFIRM_VERSION_NAME", "");
        // Compares against the version saved when the user confirmed; "12.15" confirmed and
        // installed "12.16" compare unequal, so the prompt becomes eligible again after a minor
        // update.
        boolean isClickYes = TextUtils.equals(versionName, confirmVersionName);

        int openApp = CameraSettings.getOpenAppCountPerDay();
        // Taken pictures, edits and daily operations are summed into one count; for example 1
        // picture plus 0 edits plus 1 operation gives 2 and meets the edit trigger.
        int edit = CameraSettings.getTakePictureCount() + CameraSettings.getEditCount() + CameraSettings.getOperateAppCountPerDay();
        int downloadCount = CameraSettings.getDownloadCountPerDay();
        DLog.e("RATE", "isClickYes:" + isClickYes + "   open:" + CameraSettings.getOpenAppCountPerDay() +
                "    take:" +  CameraSettings.getTakePictureCount() + "    edit:"+ CameraSettings.getEditCount() +
                "   share:" + CameraSettings.getOperateAppCountPerDay());
        return isNetworkAvailable(AppContext.getContext()) && !isClickYes && (System.currentTimeMillis() - lastShowTime) > 24 * 3600 * 1000 &&
                (openApp >= 2 || edit >= 2 || forceShow || downloadCount > 3);
    }

    /**
     * Any missing piece along the way, a null context, service or active network, counts as
     * offline.
     */
    private static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        }

        return activeNetInfo.isConnected();
    }

    /**
     * The shown-times count above zero is what later lets getRateDialogType offer the follow-up
     * dialogs, and the timestamp restarts the one-day wait.
     */
    private static void recordRateDialogShown() {
        int count = PreferenceHelper.getInstance().getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        PreferenceHelper.getInstance().putInt("RATE_DIALOG_SHOWN_TIMES", count + 1);
        PreferenceHelper.getInstance().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

    /**
     * Chooses the dialog type: 1 for the main rating prompt, 3 for the first-run setup, 2 for the
     * follow prompt, 4 for the subpackage effect prompt, and 0 for nothing. Types are tried in
     * that order and the first that qualifies wins.
     */
    private static int getRateDialogType(Context context, RateConfig rateConfig) {
        int show = 0;

        RateSwitchService.RateSwitch rateSwitch = fetchRateSwitch();

        boolean b = false;
        // When the remote switch is unavailable the local conditions alone decide; when it exists
        // its state must also equal the enabled value.
        b = rateSwitch != null ?
                (RateSwitchService.RateSwitch.ENABLED_VALUE.equals(rateSwitch.getState()) &&
                shouldShowRateDialog(context, rateConfig.forceShow)) :
                shouldShowRateDialog(context, rateConfig.forceShow);
        // Types 3 and 2 are reached only after the main prompt has been shown at least once, and
        // only once a day has passed since any prompt updated the shared last-shown time.
        if (b) {
            show = 1;
        } else if (PreferenceHelper.getInstance().getInt("RATE_DIALOG_SHOWN_TIMES", 0) > 0) {
            //show first run dialog again after some time (1 day)
            boolean lastShare = false;
            long lastShowTime = PreferenceHelper.getInstance().getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0);
            if (!(System.currentTimeMillis() - lastShowTime > 24 * 3600 * 1000)) {
                // 还没到1天
            } else if (!PreferenceHelper.getInstance().getBoolean("SHARE_DIALOG_CONFIRM", lastShare)) {
                show = 3;
                //show ig dialog after first run dialog
            } else if (!PreferenceHelper.getInstance().getBoolean("FOLLOW_INS_DIALOG_CONFIRM", false)) {
                if (show == 0) {
                    show = 2;
                }
            }
        }

        // The subpackage prompt is the last resort; with the default config package name (the main
        // app) shouldShowSubpackageRate rejects it and the result stays 0.
        if (show == 0) {
            if (shouldShowSubpackageRate(rateConfig.packageName)) {
                show = 4;
            }else{
                show=0;
            }
        }

        return show;
    }

    /**
     * Shows the dialog for the chosen type and returns false only for type 0 or an unknown type.
     * Each type writes its own bookkeeping: type 1 here, type 2 inside showFollowIns, type 3
     * before starting, and type 4 in the dialog's show listener.
     */
    private static boolean showRateDialogOfType(Context context, int type, RateConfig rateConfig) {
        boolean show = true;
        switch (type) {
            case 1:
                showRateConfirm(context, AppContext.getPackageName(), rateConfig.callback);
                recordRateDialogShown();

                break;
            case 2:
                RateHelper.showFollowIns(context, rateConfig.callback);
                break;
            case 3:
                // The timestamp and share flag are written before the setup starts, so even if it
                // fails, type 3 is not chosen again.
                PreferenceHelper.getInstance().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
                PreferenceHelper.getInstance().putBoolean("SHARE_DIALOG_CONFIRM", true);

                // The context is cast to Activity, so callers must pass an Activity whenever type
                // 3 can be chosen or this throws ClassCastException.
                FirstRunSetup build = new FirstRunSetup((Activity) context, rateConfig.callback);
                build.start();

                break;
            case 4:
                showEffectRate(context, rateConfig.packageName, rateConfig.effectName, rateConfig.effectType, rateConfig.beforeFilePath, rateConfig.afterFilePath, rateConfig.beforeFileType, rateConfig.afterFileType, rateConfig.callback);
                break;

            default:
                show = false;
                break;
        }
        return show;
    }

    /**
     * Looks the rating switch up through the hub; callers here treat a null result as "no remote
     * switch".
     */
    private static RateSwitchService.RateSwitch fetchRateSwitch() {
        return (RateSwitchService.RateSwitch) LocalBroadcastHub.getInstance().getService(23, RateSwitchService.class);
    }

    /**
     * Tries the store app first with a market URI bound to the Play Store package, then falls back
     * to the store's web page in any app that can view it, and shows a toast if neither can start.
     * FLAG_ACTIVITY_NEW_TASK is set on both because they are started from the application context
     * rather than from an Activity.
     */
    public static void openStorePage(String packageName) {
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            String urlGP = "market://details?id=" + packageName;

            intent.setData(Uri.parse(urlGP));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
            if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
                RLog.d("RATE", "go to gp: " + urlGP);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            Intent urlIntent = new Intent();
            urlIntent.setAction(Intent.ACTION_VIEW);
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            urlIntent.setData(Uri.parse(url));
            urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppContext.getContext().startActivity(urlIntent);
            } catch (ActivityNotFoundException | SecurityException ex) {
                Toast.makeText(AppContext.getContext(), "sorry,your mobile can't be supported", Toast.LENGTH_LONG).show();
            }
            if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
                RLog.d("RATE", "go to gp: " + url);
            }
        }

    }

    /**
     * Shows the main rating confirmation. OK either opens the in-app star picker, when the remote
     * variant is enabled, or records the confirmed version and opens the store; Later defers
     * through FeedbackHelper. The dialog's own buttons call the listener first and then dismiss,
     * so the dismiss listener runs after both paths.
     */
    public static void showRateConfirm(final Context context, final String packageName, final RateCallback callback) {
        RateConfirmDialog d = new RateConfirmDialog(context);
        d.setCancelListener(view -> {
            Analytics.logEvent("later");
            FeedbackHelper.remindLater(context);

            if (callback != null) {
                callback.onDismissed();
            }
        });

        d.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("like");
                RateSwitchService.RateSwitch rateSwitch = fetchRateSwitch();


                // With the variant enabled, the confirmed version is not saved here; the star
                // picker's handler saves it only when the chosen stars reach the threshold.
                if (rateSwitch != null && RateSwitchService.RateSwitch.ENABLED_VALUE.equals(rateSwitch.getVariant())) {

                    currentDialog = new VirtualRateDialog(context, packageName);
                    currentDialog.setCanceledOnTouchOutside(true);
                    currentDialog.show();
                } else {
                    // Saving the current major.minor version makes shouldShowRateDialog stop
                    // offering the prompt until the version changes.
                    PreferenceHelper.getInstance().putString("RATE_DIALOG_CONFIRM_VERSION_NAME",
                            getMajorMinorVersion(context, context.getPackageName()));

                    if (callback != null) {
                        callback.onConfirm();
                    }
                    openStorePage(packageName);
                }

            }
        });

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Analytics.logEvent("display");
            }
        });

        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The object passed here is this RateConfirmDialog, not a VirtualRateDialog, so
                // onDismissed is the branch that runs; after an OK tap that opened the store, the
                // callback therefore receives onConfirm followed by onDismissed.
                if (dialogInterface instanceof VirtualRateDialog) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                } else {
                    if (callback != null) {
                        callback.onDismissed();
                    }
                }


                Analytics.logEvent("close");
            }
        });
        // Outside taps are ignored so the prompt closes only through its buttons, the close icon
        // or the rating bar.
        d.setCanceledOnTouchOutside(false);
        d.show();

    }

    /**
     * Writes the shared last-shown time before showing, which restarts the one-day wait for every
     * main-app prompt type.
     */
    public static void showFollowIns(Context context, RateCallback callback) {
        PreferenceHelper.getInstance().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
        FollowInsDialog d = new FollowInsDialog(context, callback);
        d.show();
        Analytics.logEvent("window_ig_show");
    }

    /**
     * Shows the subpackage effect prompt with before and after media. OK stores the package's
     * current version as clicked, which blocks the prompt until that package updates, then opens
     * that package's store page; each show increments the per-package count checked by
     * shouldShowSubpackageRate.
     */
    public static void showEffectRate(Context context, final String packageName, String effectType, String effectName,
                                      String beforeFilePath, String afterFilePath,int beforeFileType,int afterFileType,
                                      final RateCallback callback) {
        EffectRateDialog d = new EffectRateDialog(context, effectType, effectName, beforeFilePath, afterFilePath,beforeFileType,afterFileType);
        d.setCancelListener(view -> {
            Analytics.logEvent(packageName + "_later");
            FeedbackHelper.remindLater(context);
            if (callback != null) {
                callback.onDismissed();
            }
        });

        d.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(packageName + "_like");
                String clickTag = packageName + "_CLICK_TO_GP_VERSION";
                String versionName = getMajorMinorVersion(context, packageName);
                // Uses the same "1.00" fallback as shouldShowSubpackageRate so the stored value
                // and the later comparison agree for packages with no usable version.
                if (TextUtils.isEmpty(versionName)) {
                    versionName = "1.00";
                }

                PreferenceHelper.getInstance().putString(clickTag, versionName);
                if (callback != null) {
                    callback.onConfirm();
                }
                openStorePage(packageName);
            }
        });

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Analytics.logEvent(packageName + "_display");
                // Counting in the show listener, not before show(), means the count and shared
                // timestamp rise only once the dialog is actually displayed.
                String shownTimesTag = packageName + "_SHOWN_TIMES";
                int shownTimes = PreferenceHelper.getInstance().getInt(shownTimesTag, 0);
                PreferenceHelper.getInstance().putInt(shownTimesTag, shownTimes + 1);
                PreferenceHelper.getInstance().putLong("RATE_SUBPACKAGE_LAST_SHOWN_TIMES", System.currentTimeMillis());
            }
        });

        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface instanceof VirtualRateDialog) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                } else {
                    if (callback != null) {
                        callback.onDismissed();
                    }
                }
                Analytics.logEvent(packageName + "_close");
            }
        });
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    /**
     * Walks the effects from the last entry to the first and builds a bundle for the first one
     * that needs rating and passes shouldShowSubpackageRate; it returns null if none qualifies or
     * info or its list is null. The keys written here are the ones parseRateConfig reads.
     */
    public static Bundle buildSubpackageRateBundle(String beforeFilePath,int beforeFileType, String afterFilePath,int afterFileType,
                                                    UseEffectInfo info) {
        Bundle bundle = null;
        if (info != null) {
            ArrayList<UseEffectInfo.EffectBean> effects = info.getEffects();
            if (effects != null) {
                for (int i = effects.size() - 1; i >= 0; i--) {
                    UseEffectInfo.EffectBean bean = effects.get(i);
                    if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
                        RLog.d("RATE", "check subpackage: " + bean.toString());
                    }
                    if (bean.needRate) {
                        // This check may itself clear the stored click version for a package whose
                        // version changed, before any dialog is shown.
                        if (RateHelper.shouldShowSubpackageRate(bean.packageName)) {
                            bundle = new Bundle();
                            bundle.putBoolean("need_rate", true);
                            // Empty paths and names are left out, so parseRateConfig's
                            // empty-string defaults take their place.
                            if(!TextUtils.isEmpty(beforeFilePath)){
                                bundle.putString("subpackage_rate_before_filepath", beforeFilePath);
                            }
                            bundle.putInt("subpackage_rate_before_filetype", beforeFileType);
                            if(!TextUtils.isEmpty(afterFilePath)){
                                bundle.putString("subpackage_rate_after_filepath", afterFilePath);
                            }
                            bundle.putInt("subpackage_rate_after_filetype", afterFileType);
                            if(!TextUtils.isEmpty(bean.packageName)) {
                                bundle.putString("subpackage_rate_packagename", bean.packageName);
                            }
                            if(!TextUtils.isEmpty(bean.effectName)) {
                                bundle.putString("subpackage_rate_effect_name", bean.effectName);
                            }
                            if(!TextUtils.isEmpty(bean.effectType)) {
                                bundle.putString("subpackage_rate_effect_type", bean.effectType);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Turns a bundle from buildSubpackageRateBundle into a RateConfig, or returns null when the
     * bundle is absent or lacks need_rate. With the flag set and no bundle, a bare need_rate
     * bundle is made, so the config gets an empty package name, which shouldShowSubpackageRate
     * rejects, leaving the main-app types to decide.
     */
    public static RateConfig parseRateConfig(Bundle bundle, boolean isShowDialogWithOutBundle){
        RateConfig config = null;

        if (isShowDialogWithOutBundle && bundle == null) {
            bundle = new Bundle();
            bundle.putBoolean("need_rate", true);
        }

        if (bundle != null && bundle.getBoolean("need_rate")) {
            String beforeFilePath = bundle.getString("subpackage_rate_before_filepath", "");
            int beforeFileType = bundle.getInt("subpackage_rate_before_filetype",0);
            String afterFilePath = bundle.getString("subpackage_rate_after_filepath", "");
            int afterFileType = bundle.getInt("subpackage_rate_after_filetype",0);
            String packageName = bundle.getString("subpackage_rate_packagename", "");
            String effectName = bundle.getString("subpackage_rate_effect_name", "");
            String effectType = bundle.getString("subpackage_rate_effect_type", "");

            // Setting the package name always replaces the main-app default, even with an empty
            // string.
            config = new RateConfig().setPackageName(packageName)
                    .setEffectName(effectType)
                    .setEffectType(effectName)
                    .setBeforeFilePath(beforeFilePath)
                    .setAfterFilePath(afterFilePath)
                    .setBeforeFileType(beforeFileType)
                    .setAfterFileType(afterFileType);
        }
        return config;
    }

    /**
     * Holds the inputs for one rating attempt; the setters return this for chaining. Unset fields
     * keep the main app's package name, empty strings, zero file types, no force and no callback.
     */
    public static class RateConfig {
        String  packageName = AppContext.getPackageName();
        String effectName = "";
        String effectType = "";
        String beforeFilePath = "";
        String afterFilePath = "";
        int beforeFileType = 0;
        int afterFileType = 0;
        boolean  forceShow = false;
        RateCallback callback = null;

        public RateConfig setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public RateConfig setEffectName(String effectName) {
            this.effectName = effectName;
            return this;
        }

        public RateConfig setEffectType(String effectType) {
            this.effectType = effectType;
            return this;
        }

        public RateConfig setBeforeFilePath(String beforeFilePath) {
            this.beforeFilePath = beforeFilePath;
            return this;
        }

        public RateConfig setAfterFilePath(String afterFilePath) {
            this.afterFilePath = afterFilePath;
            return this;
        }

        public RateConfig setBeforeFileType(int beforeFileType) {
            this.beforeFileType = beforeFileType;
            return this;
        }

        public RateConfig setAfterFileType(int afterFileType) {
            this.afterFileType = afterFileType;
            return this;
        }

        public RateConfig setCallback(RateCallback callback) {
            this.callback = callback;
            return this;
        }

        public RateConfig setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        /**
         * Selection and display run back to back on each call; the type is not cached, so each
         * call rereads preferences.
         */
        public boolean show2(Context context){
            int type = RateHelper.getRateDialogType(context, this);
            return RateHelper.showRateDialogOfType(context,type, this);
        }
    }


    /**
     * 根据包名获取版本名称，并截取到主次版本号，如果版本信息为空或者版本格式判断失败，返回null
     * 如：12.15.2  --> 12.15  12.15  --> 12.15
     */
    private static String getMajorMinorVersion(Context context, String packageName) {
        // Starts as null and is returned unchanged on every failure path, including a missing
        // package or a version with no dot.
        String majorMinorVersion = null;
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;

        // A package that is not installed throws here; the exception is printed and swallowed,
        // leaving pi null.
        try {
            pi = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pi != null && pi.versionName!= null) {
            versionName = pi.versionName;
            String[] split = versionName.split("\\.");
            // Only the first two dot parts are kept, so "3" with a single part gives null, while
            // "12.15.2-beta" gives "12.15".
            if (split.length >= 2) {
                DLog.e("RATE", "versionName ： " + split[0] + "." + split[1]);
                return split[0] + "." + split[1];
            }
        }
        DLog.e("RATE", "versionName = null");
        return majorMinorVersion;
    }

    /**
     * Full-screen effect rating dialog showing before and after media with a star bar. The media
     * views are started in onStart, stopped in onStop and released in dismiss, so playback follows
     * the dialog's visibility.
     */
    public static class EffectRateDialog extends BaseDialog {
        private View.OnClickListener cancelListener;
        private View.OnClickListener okListener;
        private ViewGroup contentContainer;
        private MediaView beforeEffectView;
        private MediaView afterEffectView;
        private ImageView closeButton;
        private TextView messageView;
        private TextView okButton;
        private TextView cancelButton;
        private RatingBar ratingBar;
        private TextView effectNameView;
        private final String effectType;
        private final String effectName;
        private final String beforeFilePath;
        private final String afterFilePath;
        private final int beforeFileType;
        private final int afterFileType;

        public EffectRateDialog(Context context, String effectType, String effectName, String beforeFilePath, String afterFilePath,int beforeFileType,int afterFileType) {
            super(context);
            // The feature constant is passed through as given to BaseDialog.
            requestFeature(512);
            this.effectType = effectType;
            this.effectName = effectName;
            this.beforeFilePath = beforeFilePath;
            this.afterFilePath = afterFilePath;
            this.beforeFileType = beforeFileType;
            this.afterFileType = afterFileType;
            bindEffectViews(context);
        }

        /**
         * Loads each media view only when its path is non-empty; with no after path the after view
         * is hidden and the before view is resized once on its first pre-draw.
         */
        private void bindEffectViews(final Context context) {
            beforeEffectView = (MediaView) findViewById(R.id.before_effect);

            if (!TextUtils.isEmpty(beforeFilePath)) {
                beforeEffectView.load(beforeFilePath, beforeFileType, null);
            }

            afterEffectView = (MediaView) findViewById(R.id.after_effect);

            if (!TextUtils.isEmpty(afterFilePath)) {
                afterEffectView.load(afterFilePath,afterFileType, null);
            } else {
                afterEffectView.setVisibility(View.GONE);

                beforeEffectView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so the resize runs only once;
                        // returning false cancels the current draw pass.
                        beforeEffectView.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewGroup.LayoutParams layoutParams = beforeEffectView.getLayoutParams();
                        if (null != layoutParams) {
                            // 138 dp in pixels depends on density, for example 414 px at a density
                            // of 3.
                            layoutParams.width = DimensionUtils.dpToPx(context, 138.0F);
                        }
                        return false;
                    }
                });
            }

            effectNameView = (TextView) findViewById(R.id.effect_name);
            effectNameView.setText(effectName);
            CharSequence format = context.getResources().getText(R.string.dialog_rate_effect_browsing_content);
            // The message's type word is "effect" unless the effect type is exactly "filter" or
            // "sticker", which use localized words.
            String type = "effect";
            if ("filter".equals(effectType)) {
                type = context.getResources().getText(R.string.dialog_rate_effect_browsing_filter).toString();
            } else if ("sticker".equals(effectType)) {
                type = context.getResources().getText(R.string.dialog_rate_effect_browsing_sticker).toString();
            }
            String text = String.format(format.toString(), type);
            messageView.setText(text);
        }

        @Override
        public void onCreateContent(Context context) {
            super.onCreateContent(context);
            setContentView(R.layout.dialog_rate_confirm_effect);
            contentContainer = (ViewGroup) findViewById(R.id.content_container);

            rootView = (View) this.findViewById(R.id.root_view);
            closeButton = (ImageView) findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            messageView = (TextView) findViewById(R.id.message);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

            okButton = (TextView) findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (okListener != null) {
                        okListener.onClick(view);
                    }

                    dismiss();
                }
            });

            cancelButton = (TextView) findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }

                    dismiss();
                }
            });

            ratingBar = (RatingBar) findViewById(R.id.rate_stars);
            // Only a five-star tap acts, and only when an OK listener is set; it then runs the
            // same path as the OK button and dismisses. Lower ratings do nothing.
            ratingBar.setOnRatingClickListener(new RatingBar.OnRatingClickListener() {
                @Override
                public void onRatingClick(int rating) {
                    if (rating == 5) {
                        if (okListener != null) {
                            okListener.onClick(ratingBar);
                            dismiss();
                        }
                    }
                }
            });

            FontHelper.applyFont(effectNameView, cancelButton, okButton);
        }

        public void setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
        }

        public void setOkListener(View.OnClickListener listener) {
            okListener = listener;
        }

        /**
         * Runs after super.show() so the window exists; the decor padding is cleared and the
         * window is stretched to fill the screen in both directions.
         */
        public void show() {
            super.show();
            Window window = this.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setPadding(0, 0, 0, 0);
                }

                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            if (beforeEffectView != null) {
                beforeEffectView.start();
            }

            if (afterEffectView != null) {
                afterEffectView.start();
            }
        }

        @Override
        protected void onStop() {
            super.onStop();
            if (beforeEffectView != null) {
                beforeEffectView.stop();
            }

            if (afterEffectView != null) {
                afterEffectView.stop();
            }
        }

        /**
         * Media is released after the dialog is dismissed, so the views must not be started again
         * once this runs.
         */
        @Override
        public void dismiss() {
            super.dismiss();

            if (beforeEffectView != null) {
                beforeEffectView.release();
            }

            if (afterEffectView != null) {
                afterEffectView.release();
            }
        }
    }

    /**
     * Main-app rating confirmation with title, two messages, OK, Later, a close icon and a star
     * bar; the outer listeners set through its setters decide what OK and Later do.
     */
    public static class RateConfirmDialog extends BaseDialog {

        private View.OnClickListener cancelListener;
        private View.OnClickListener okListener;
        private TextView messageView2;
        private TextView messageView;
        private TextView titleView;
        private View closeView;
        private TextView okButton;
        private TextView cancelButton;
        private RatingBar ratingBar;

        public RateConfirmDialog(Context context) {
            super(context);
            requestFeature(512);
        }

        @Override
        public void onCreateContent(Context context) {
            super.onCreateContent(context);
            setContentView(R.layout.dialog_rate_confirm);
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // The width is set to 90% of the screen, for example 972 px on a 1080 px screen;
            // show() later replaces it with MATCH_PARENT.
            p.width = (int) (DimensionUtils.getScreenWidth(AppContext.getContext()) * 0.9);
            getWindow().setAttributes(p);
            rootView = (View) this.findViewById(R.id.root_view);
            titleView = (TextView) findViewById(R.id.title);
            messageView = (TextView) findViewById(R.id.message);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            messageView2 = (TextView) findViewById(R.id.message2);
            messageView2.setMovementMethod(ScrollingMovementMethod.getInstance());

            closeView = (View) findViewById(R.id.iv_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });

            okButton = (TextView) findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (okListener != null) {
                        okListener.onClick(view);
                    }

                    dismiss();
                }
            });

            cancelButton = (TextView) findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }

                    dismiss();
                }
            });

            ratingBar = (RatingBar) findViewById(R.id.rate_stars);
            ratingBar.setOnRatingClickListener(new RatingBar.OnRatingClickListener() {
                @Override
                public void onRatingClick(int rating) {
                    // As in the effect dialog, only a five-star tap with an OK listener present
                    // triggers the OK path and dismisses.
                    if (rating == 5) {
                        if (okListener != null) {
                            okListener.onClick(ratingBar);
                            dismiss();
                        }
                    }
                }
            });
            FontHelper.applyFont(titleView, messageView, (TextView) findViewById(R.id.message2), cancelButton, okButton);
        }

        public void setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
        }

        public void setOkListener(View.OnClickListener listener) {
            okListener = listener;
        }

        public void show() {
            super.show();
            // Any exception while adjusting the window is swallowed, so a failure leaves the
            // dialog shown at its earlier size.
            try {
                Window window = this.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        decorView.setPadding(0, 0, 0, 0);
                    }

                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setAttributes(attributes);
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Follow prompt whose one button opens the author link, marks the prompt as confirmed so type
     * 2 is not chosen again, dismisses, and reports onConfirm.
     */
    public static class FollowInsDialog extends BaseDialog {
        private RateCallback callback;
        private View closeButton;
        private Context context;

        public FollowInsDialog(Context context, RateCallback callback) {
            super(context);
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onCreateContent(Context context) {
            super.onCreateContent(context);
            setContentView(R.layout.dialog_follow_ins);
            rootView = (View) this.findViewById(R.id.root_view);
            closeButton = findViewById(R.id.btn_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AuthorLinkOpener(AppContext.getContext()).open("sample_studio");
                    PreferenceHelper.getInstance().putBoolean("FOLLOW_INS_DIALOG_CONFIRM", true);
                    dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    Analytics.logEvent("window_ig_follow_click");
                }
            });
            View imageView = findViewById(R.id.imageView);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // The window spans the screen minus 20 dp, and the image height keeps a 300:614 ratio
            // of the width inside 15 dp side margins. For example, on a 1080 px screen at density
            // 3: width 1020, inner width 930, height 930 × 300 / 614 = 454.
            attributes.width = DimensionUtils.getScreenWidth(context) - DimensionUtils.dpToPx(context, 20.0F);
            getWindow().setAttributes(attributes);
            int height = (attributes.width - DimensionUtils.dpToPx(context, 15.0F) * 2) * 300 / 614;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * In-app five-star picker shown when the remote variant is enabled. A star tap lights that
     * star and all lower ones, shows the matching text, and half a second later either opens the
     * store, when the count reaches the remote threshold, or only shows a toast, then dismisses.
     */
    public static class VirtualRateDialog extends BaseDialog implements View.OnClickListener {

        private ImageView star1, star2, star3, star4, star5;
        private List<String> starTexts;
        private TextView rateTextView;
        private Context context;
        private final String packageName;
        private RoundImageView avatarView;


        public VirtualRateDialog(Context context, String packageName) {
            super(context);
            this.context = context;
            this.packageName = packageName;
        }


        @Override
        public void onCreateContent(Context context) {
            super.onCreateContent(context);

            setContentView(R.layout.dialog_virtual_rate);
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = (int) (DimensionUtils.getScreenWidth(AppContext.getContext()) * 0.9);
            getWindow().setAttributes(p);
            // The five texts are stored in star order, so index 0 is one star and index 4 is five
            // stars, matching the counts handlerRateOper receives.
            starTexts = new ArrayList<>();
            starTexts.add(getStringById(R.string.rate_start_1));
            starTexts.add(getStringById(R.string.rate_start_2));
            starTexts.add(getStringById(R.string.rate_start_3));
            starTexts.add(getStringById(R.string.rate_start_4));
            starTexts.add(getStringById(R.string.rate_start_5));

            avatarView = (RoundImageView) findViewById(R.id.iv_user_icon);
            int radius = DimensionUtils.dpToPx(getContext(), 3.0F);
            avatarView.setRadius(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});

            star1 = (ImageView) findViewById(R.id.iv_star_1);
            star1.setOnClickListener(this);
            star2 = (ImageView) findViewById(R.id.iv_star_2);
            star2.setOnClickListener(this);
            star3 = (ImageView) findViewById(R.id.iv_star_3);
            star3.setOnClickListener(this);
            star4 = (ImageView) findViewById(R.id.iv_star_4);
            star4.setOnClickListener(this);
            star5 = (ImageView) findViewById(R.id.iv_star_5);

            star5.setOnClickListener(this);


            rateTextView = (TextView) findViewById(R.id.tv_rate);

            FontHelper.applyToView(rateTextView);
        }


        /**
         * Created with the no-argument constructor, so it runs on the looper of the thread that
         * builds the dialog; message 111 carries the star count from 0 to 5.
         */
        public Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 111:
                        int starNum = (Integer) msg.obj;
                        RateSwitchService.RateSwitch rateSwitch = fetchRateSwitch();
                        // The threshold is fetched when the message arrives; reaching it saves the
                        // confirmed version, which stops the main prompt until the version
                        // changes.
                        if (starNum >= rateSwitch.getThreshold()) {
                            PreferenceHelper.getInstance().putString("RATE_DIALOG_CONFIRM_VERSION_NAME",
                                    getMajorMinorVersion(context, context.getPackageName()));

                            openStorePage(packageName);
                            Toast toast = Toast.makeText(AppContext.getContext(), getStringById(R.string.toast_go_gp), Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(AppContext.getContext(), getStringById(R.string.toast_not_go_gp), Toast.LENGTH_SHORT);
                            toast.show();
                        }

                        // Dismisses the statically held dialog rather than this instance, relying
                        // on showRateConfirm having stored this dialog there.
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }

                        break;
                }
            }
        };


        @Override
        public void onClick(View view) {
            // Each case selects the tapped star and every lower one, clears the rest, and passes
            // the zero-based index; for example star 3 gives index 2, which shows the third text
            // and sends 3.
            switch (view.getId()) {
                case R.id.iv_star_1:
                    star1.setSelected(true);
                    star2.setSelected(false);
                    star3.setSelected(false);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    handlerRateOper(0);
                    break;
                case R.id.iv_star_2:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(false);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    handlerRateOper(1);
                    break;
                case R.id.iv_star_3:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    handlerRateOper(2);
                    break;
                case R.id.iv_star_4:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(true);
                    star5.setSelected(false);
                    handlerRateOper(3);
                    break;
                case R.id.iv_star_5:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(true);
                    star5.setSelected(true);
                    handlerRateOper(4);
                    break;

                default:
                    handlerRateOper(-1);
                    break;
            }

        }


        /**
         * The delay gives the user half a second to see the stars and text before the store opens
         * or the dialog closes; each tap queues its own message, so quick repeat taps each trigger
         * their own action.
         */
        private void handlerRateOper(int count) {
            // -1 means no star: no text is shown, but a zero rating is still sent
            if (count != -1) {
                rateTextView.setText(starTexts.get(count));
            }
            Message msg = Message.obtain();
            msg.what = 111;
            msg.obj = count + 1;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Reports how a prompt ended: onConfirm when the user agreed to rate or follow, onDismissed
     * when it was deferred or closed. One prompt can report both.
     */
    public interface RateCallback {
        void onConfirm();
        void onDismissed();
    }

    /**
     * Reads from the application context's resources, so the result follows the app's current
     * locale rather than any dialog's context.
     */
    public static String getStringById(int id){
        return AppContext.getContext().getResources().getString(id);
    }
}
