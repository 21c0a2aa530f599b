/*
 * Base for notifiers that post through the system NotificationManager and route clicks and
 * dismissals back by tag. postNotification makes sure the channel exists, registers this notifier
 * with NotifyBroadcastReceiver, builds click and delete broadcasts keyed by the notification id,
 * and records the id in postedIds; cancelNotification and reset take ids back out. onResume and
 * onPause flip suppressed, which canRun checks together with the notifications setting. A
 * dismissal reads the extras and then cancels every notification still recorded.
 */
package defaultpackage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melbera.camera.push.NotifyBroadcastReceiver;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A notifier posts the app's own notifications (new content and the like). A click or a
 * dismissal comes back through {@link NotifyBroadcastReceiver} under the notifier's tag, with the
 * parameter the notification was posted with. While the app is in the foreground a notifier is
 * suppressed.
 */
public abstract class BaseNotifier implements NotifyBroadcastReceiver.NotifyListener {
    private static final String CHANNEL_ID = "content_update";

    /**
     * This is false until the first onResume, so canRun allows posting before the app has ever
     * come to the foreground.
     */
    protected boolean suppressed;
    /**
     * Holds the ids this instance posted and has not cancelled. The set lives in memory only, so
     * it starts empty in a new process.
     */
    private final Set<Integer> postedIds = new HashSet<>();

    public abstract String getTag();

    /** Whether a notification is ready to be shown. */
    public abstract boolean canShowNotify();

    /** Whether it is time to look for something new to tell. */
    public abstract boolean shouldCheckUpdate();

    /** Shows the ready notification; false when there was none to show. */
    public abstract boolean showNotification();

    public abstract void onNotificationClick(Intent intent);

    /** Reads what a dismissed notification carried. */
    public void readIntentExtra(Intent intent) {
    }

    /** Whether notifications may be posted now: the app is in the background, the Notifications switch on. */
    protected boolean canRun() {
        return !suppressed && CameraSettings.isEnableNotification();
    }

    /** Posts notification id; its click and dismissal come back with param. */
    protected void postNotification(int id, String title, String text, Bitmap largeIcon, Serializable param) {
        Context context = AppContext.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26. The channel is created on every post and uses
        // the notification's title as its name.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Registers this notifier under getTag(), the same tag the click and delete intents carry,
        // before the notification is shown.
        NotifyBroadcastReceiver.register(getTag(), this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(broadcast(context, id, NotifyBroadcastReceiver.clickAction, param))
                .setDeleteIntent(broadcast(context, id, NotifyBroadcastReceiver.deleteAction, param));
        manager.notify(id, builder.build());
        postedIds.add(id);
    }

    private PendingIntent broadcast(Context context, int id, String action, Serializable param) {
        Intent intent = new Intent(context, NotifyBroadcastReceiver.class)
                .setAction(action)
                .putExtra(NotifyBroadcastReceiver.listenerKey, getTag())
                .putExtra(NotifyBroadcastReceiver.paramKey, param);
        // The id is the request code, and the click and delete intents differ by action, so each
        // notification gets two distinct PendingIntents. FLAG_UPDATE_CURRENT makes a re-posted id
        // carry the new param. FLAG_IMMUTABLE exists only from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    protected void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
        postedIds.remove(id);
    }

    /** Takes back the notifications this notifier posted. */
    protected void reset() {
        // Iterates over a copy because cancelNotification removes ids from postedIds, which would
        // break iteration over the live set.
        for (Integer id : new HashSet<>(postedIds)) {
            cancelNotification(id);
        }
    }

    /** The app went to the background: notifications may be posted. */
    protected void onPause() {
        suppressed = false;
    }

    /** The app came to the foreground: no notifications meanwhile. */
    protected void onResume() {
        suppressed = true;
    }

    @Override
    public void onNotifyClick(Intent intent) {
        onNotificationClick(intent);
    }

    @Override
    public void onNotifyDelete(Intent intent) {
        readIntentExtra(intent);
        // Dismissing one notification cancels every other notification this notifier still has
        // recorded.
        reset();
    }
}
