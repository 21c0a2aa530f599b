/*
 * Schedules callbacks by id through AlarmManager broadcasts and re-arms them after each delivery.
 * The constructor registers an inner receiver for the given action at once. schedule wraps the id
 * in a broadcast PendingIntent, arms the first alarm, and stores an AlarmTask in a SparseArray
 * keyed by id. When the broadcast arrives, the receiver looks up the task, re-arms it from the
 * current time plus its interval, and then calls the listener.
 */
package defaultpackage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

/**
 * 闹钟调度器
 */

public class AlarmScheduler {

    /**
     * 调度监听器
     */
    public interface AlarmListener {
        void onAlarm(int alarmId);
    }

    private Context context;
    private AlarmManager alarmManager = null;
    private AlarmReceiver receiver = null;
    /**
     * Keyed by alarmId; the receiver only acts on ids found here, so a broadcast for an unknown id
     * is dropped.
     */
    private SparseArray<AlarmTask> tasks = new SparseArray<>();
    private String action;

    public AlarmScheduler(Context context, String action) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        receiver = new AlarmReceiver();
        this.action = action;
        registerReceiver();
    }

    /**
     * 注册监听器
     */
    private void registerReceiver() {
        //创建意图过滤器
        IntentFilter filter = new IntentFilter();
        //添加action
        filter.addAction(action);
        //注册广播
        context.registerReceiver(receiver, filter);
    }

    /**
     * 安排一个任务
     *
     * @param alarmId     注意:请保证任务唯一
     * @param delay       延时,毫秒
     * @param inter       重复间隔,毫秒
     * @param isFirstTime 为true时使用RTC_WAKEUP唤醒设备,否则使用RTC
     * @param listener    监听器
     */
    public void schedule(final int alarmId, long delay, long inter, boolean isFirstTime, AlarmListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Parameter error！listener not null");
        }

        try {
            Intent intent = new Intent(action);
            intent.putExtra("alarmId", alarmId);

            // The alarmId is also the request code, and FLAG_UPDATE_CURRENT is set. Rescheduling
            // an id therefore reuses one PendingIntent with the new extras, set replaces its
            // pending alarm, and the stored task is overwritten.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            //安排一次即将要执行的任务
            long time = System.currentTimeMillis() + delay;

            int type;
            if (isFirstTime) {
                type = AlarmManager.RTC_WAKEUP;
            } else {
                type = AlarmManager.RTC;
            }

            // Example: delay 5000 and inter 60000 give a first alarm about 5 s from now, then one
            // about 60 s after each delivery; set is inexact from API 19 on.
            alarmManager.set(type, time, pendingIntent);

            //添加到集合
            tasks.put(alarmId, new AlarmTask(pendingIntent, listener, true, type, inter));
        } catch (Exception e) {
            // If anything above throws, the exception is only printed and no task is stored, so
            // that id gets no callbacks.
            e.printStackTrace();
        }
    }

    class AlarmReceiver extends BroadcastReceiver {
        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AlarmScheduler.this.action.equals(action)) {
                // A missing extra yields -1, which matches a task only if -1 was used as an id.
                int alarmId = intent.getIntExtra("alarmId", -1);
                AlarmTask task = tasks.get(alarmId);
                if (task == null) {
                    return;
                }

                if (!task.repeating) {
                    tasks.remove(alarmId);
                } else {
                    // schedule always stores tasks as repeating, so each delivery re-arms with the
                    // stored alarm type. The next alarm is measured from now and set before the
                    // listener runs.
                    alarmManager.set(task.alarmType,
                            System.currentTimeMillis() + task.intervalMillis,
                            task.pendingIntent
                    );
                }

                task.listener.onAlarm(alarmId);
            }
        }
    }

    class AlarmTask {
        PendingIntent pendingIntent;
        AlarmListener listener;
        boolean repeating;
        int alarmType;
        long intervalMillis;

        AlarmTask(PendingIntent pendingIntent, AlarmListener listener, boolean repeating, int alarmType, long intervalMillis) {
            this.pendingIntent = pendingIntent;
            this.listener = listener;
            this.repeating = repeating;
            this.alarmType = alarmType;
            this.intervalMillis = intervalMillis;
        }
    }
}
