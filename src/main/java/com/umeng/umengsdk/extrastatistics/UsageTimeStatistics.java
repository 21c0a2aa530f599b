/*
 * Measures time spent in the app from activity resume and pause callbacks and reports it as
 * bucketed analytics events. It keeps two streams, one over all activities and one skipping those
 * that isOuterAdActivity flags, and each has its own accumulator, timestamps and PendingUsageTask.
 * A pause adds the elapsed span, saves the total and schedules that stream's task 30 seconds
 * later. A resume within 30 seconds cancels the task and keeps accumulating, while a longer gap
 * starts a new session.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;

import com.ox.component.log.RLog;
import com.ox.component.utils.thread.ThreadPool;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.utils.SpUtils;

/**
 * 计算用户的使用时长，用于统计用户使用时长数据
 */
public class UsageTimeStatistics extends LifecycleStatistics {

    /**
     * 用户所有活跃累计时间
     */
    private long accumulatedUsageTime;

    /**
     * 用户活跃时间计算，记录 onResume 时间戳
     */
    private long lastResumeTime;

    /**
     * 用户在应用内累计时间
     */
    private long accumulatedAppTime;

    /**
     * 用户在应用内活跃时间计算，记录 onResume 时间戳
     */
    private long lastAppResumeTime;

    private PendingUsageTask allUsagePendingTask = new PendingUsageTask(true);

    private PendingUsageTask appUsagePendingTask = new PendingUsageTask(false);

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        long currentTimeMillis = System.currentTimeMillis();

        // 重新计算用户当前活跃时间
        lastResumeTime = currentTimeMillis;
        // Cancels the report still waiting from the last pause. Example for the check below:
        // paused at 100 000 ms and resumed at 125 000 ms gives 25 000, so accumulation continues,
        // while a resume at 140 000 ms gives 40 000 and starts a new session.
        ThreadPool.removeUITaskCallbacks(allUsagePendingTask);

        // 判断当前时间是否在30秒内
        if (currentTimeMillis - lastPausedTime > 30 * 1000) {
            if (UmengStatistics.isTestUser()) {
                RLog.d(UmengStatistics.TAG, "重新开始时长统计");
            }
            // A set flag here means a pause was recorded whose report has not run, for example
            // when the process ended within the 30 seconds. The saved total is reported now,
            // before the accumulator is zeroed.
            if (allUsagePendingTask.hasPendingFlag()) {
                // 用户离开时有未完成的事务，直接执行
                allUsagePendingTask.restorePendingTime();
            }

            accumulatedUsageTime = 0;
        } else {
            if (UmengStatistics.isTestUser()) {
                RLog.d(UmengStatistics.TAG, "继续累加使用时长");
            }
        }

        // Same handling for the stream that skips activities flagged by isOuterAdActivity.
        if (!isOuterAdActivity(activity)) {
            // 重新计算用户在应用内当前活跃时间
            lastAppResumeTime = currentTimeMillis;
            ThreadPool.removeUITaskCallbacks(appUsagePendingTask);

            // 判断当前时间是否在30秒内
            if (currentTimeMillis - lastAppPausedTime > 30 * 1000) {
                if (UmengStatistics.isTestUser()) {
                    RLog.d(UmengStatistics.TAG, "重新开始时长统计（除应用外）");
                }
                if (appUsagePendingTask.hasPendingFlag()) {
                    // 用户离开时有未完成的事务，直接执行
                    appUsagePendingTask.restorePendingTime();
                }

                accumulatedAppTime = 0;
            } else {
                if (UmengStatistics.isTestUser()) {
                    RLog.d(UmengStatistics.TAG, "继续累加使用时长（除应用外）");
                }
            }
        }
    }

    @Override
    protected void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);

        long currentTimeMillis = System.currentTimeMillis();

        // 累加用户容器（关闭时间要大于开启时间才能计算，因为用户手机时间可控，所以此处判断一下）
        if (currentTimeMillis - lastResumeTime > 0) {
            accumulatedUsageTime += (currentTimeMillis - lastResumeTime);
        }

        // 30秒后执行统计动作，离开时长不大于30秒，则继续累加使用时长
        allUsagePendingTask.savePendingTime(accumulatedUsageTime);
        // Together with the total saved just above, this flag lets onActivityResumed recover and
        // report the session after a restart. The total covers the whole session, not just this
        // span: 20 000 ms, a 15-second absence, then 25 000 ms more leaves 45 000 pending.
        allUsagePendingTask.saveFlag(true);
        ThreadPool.runUITask(allUsagePendingTask, 30 * 1000L);

        if (!isOuterAdActivity(activity)) {
            // 累加用户容器（关闭时间要大于开启时间才能计算，因为用户手机时间可控，所以此处判断一下）
            if (currentTimeMillis - lastAppResumeTime > 0) {
                accumulatedAppTime += (currentTimeMillis - lastAppResumeTime);
            }

            // 30秒后执行统计动作，离开时长不大于30秒，则继续累加使用时长（除应用外）
            appUsagePendingTask.savePendingTime(accumulatedAppTime);
            appUsagePendingTask.saveFlag(true);
            ThreadPool.runUITask(appUsagePendingTask, 30 * 1000L);
        }
    }

    /**
     * Returns the persisted running sum, in milliseconds, of every report for the chosen stream,
     * or 0 if none is stored.
     */
    public static long getSavedUsageTime(boolean isAllUsage) {
        return isAllUsage ? SpUtils.obtain().get("SP_KEY_USAGE_TIME_DAYS", 0L) : SpUtils.obtain().get("SP_KEY_USAGE_TIME_DAYS_EXCEPT_OUTER_AD", 0L);
    }

    /**
     * Each bound sits one second past its label's top. So 3 999 ms is "1-3秒" and 4 000 ms is
     * "4-10秒", anything from 1 to 3 999 ms (including under a second) is "1-3秒", and 1 860 000 ms
     * or more is "31分~".
     */
    public static String formatUsageDuration(long usageTime) {
        if (usageTime == 0) {
            return "0秒";
        } else if (usageTime < 4000) {
            return "1-3秒";
        } else if (usageTime < 11000) {
            return "4-10秒";
        } else if (usageTime < 31000) {
            return "11-30秒";
        } else if (usageTime < 61000) {
            return "31-60秒";
        } else if (usageTime < 240000) {
            return "1-3分";
        } else if (usageTime < 660000) {
            return "4-10分";
        } else if (usageTime < 1860000) {
            return "11-30分";
        } else {
            return "31分~";
        }
    }

    public static void resetSavedUsageTime() {
        SpUtils.obtain().save("SP_KEY_USAGE_TIME_DAYS", 0L);
        SpUtils.obtain().save("SP_KEY_USAGE_TIME_DAYS_EXCEPT_OUTER_AD", 0L);
    }

    /**
     * Deferred reporter for one stream that keeps its pending total in memory and in preferences,
     * with a flag marking a report as scheduled but not done. The all-activities instance suffixes
     * both keys with "all" so the two instances never share storage.
     */
    static class PendingUsageTask implements Runnable {

        /**
         * 待判断是否应该执行的任务标志
         */
        private String flagKey = "PendingUsageStatisticsTask";

        /**
         * 待判断是否应该执行的任务执行时间
         */
        private String timeKey = "PendingUsageStatisticsTime";

        private long pendingTime;

        private boolean isAllUsage;

        public PendingUsageTask(boolean isAllUsage) {
            this.isAllUsage = isAllUsage;
            if (this.isAllUsage) {
                flagKey += "all";
                timeKey += "all";
            }
        }

        public void savePendingTime(long pendingTime) {
            this.pendingTime = pendingTime;
            SpUtils.obtain().save(timeKey, pendingTime);
        }

        public void saveFlag(boolean isLivedMode) {
            SpUtils.obtain().save(flagKey, isLivedMode);
        }

        public boolean hasPendingFlag() {
            return SpUtils.obtain().get(flagKey, false);
        }

        /**
         * A stored 0 skips the report and leaves the flag set.
         */
        public void restorePendingTime() {
            pendingTime = SpUtils.obtain().get(timeKey, 0L);
            if (pendingTime != 0) {
                run();
            }
        }

        @Override
        public void run() {
            // Cleared first so a later resume cannot report the same total again.
            saveFlag(false);
            if (pendingTime >= 0) {
                // Whole seconds, truncated, so 45 900 ms gives 45. A negative int after narrowing
                // becomes Integer.MAX_VALUE.
                int second = (int) (pendingTime / 1000);
                if (second < 0) {
                    second = Integer.MAX_VALUE;
                }

                String timeArea = formatUsageDuration(pendingTime);

                String key;
                if (isAllUsage) {
                    if (UmengStatistics.isTestUser()) {
                        RLog.d(UmengStatistics.TAG, "记录应用使用时长：" + pendingTime + ", 区间：" + formatUsageDuration(pendingTime));
                    }
                    key = "all";
                    SpUtils.obtain().save("SP_KEY_USAGE_TIME_DAYS", SpUtils.obtain().get("SP_KEY_USAGE_TIME_DAYS", 0L) + pendingTime);
                } else {
                    if (UmengStatistics.isTestUser()) {
                        RLog.d(UmengStatistics.TAG, "记录应用使用时长（除应用外）：" + pendingTime + ", 区间：" + formatUsageDuration(pendingTime));
                    }
                    key = "app";
                    SpUtils.obtain().save("SP_KEY_USAGE_TIME_DAYS_EXCEPT_OUTER_AD", SpUtils.obtain().get("SP_KEY_USAGE_TIME_DAYS_EXCEPT_OUTER_AD", 0L) + pendingTime);
                }
                // Each report sends "app_time" plus exactly one of "app_new_time" or
                // "app_exist_time", with parameters such as all_sec=45 and all_area=31-60秒.
                StatisticsUtils.statisics("app_time", -1, key + "_sec", String.valueOf(second), key + "_area", timeArea);
                if (UmengStatistics.isNewUser()) {
                    StatisticsUtils.statisics("app_new_time", -1, key + "_sec", String.valueOf(second), key + "_area", timeArea);
                } else {
                    StatisticsUtils.statisics("app_exist_time", -1, key + "_sec", String.valueOf(second), key + "_area", timeArea);
                }
                // Zeroed in memory and storage so the same total is not reported twice.
                pendingTime = 0;
                SpUtils.obtain().save(timeKey, 0L);
            }
        }
    }
}
