/*
 * Wraps Firebase Analytics behind a lazily created shared instance and cleans strings before they
 * reach it. validateEventName and validateParamValue trim and shorten text and turn empty input
 * into null. logEvent rewrites event names so they contain only letters, digits and underscores.
 */
package com.umeng.umengsdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ox.component.log.RLog;

import defaultpackage.BuildFlags;

/**
 * Firebase統計工具类
 */
public class FirebaseEventTracker {

    public static String TAG = "FirebaseStatistics";

    /**
     * Created on the first getInstance call; the Context from that call is kept and later ones are
     * ignored.
     */
    private static FirebaseEventTracker instance;

    /**
     * 是否启动debug模式
     */
    private static boolean debugEnabled = BuildFlags.isDebug();

    /**
     * Firebase Analytics
     */
    private FirebaseAnalytics analytics;

    private Context context;


    /**
     * 初始化实例对象
     *
     * @param context Context
     */
    public FirebaseEventTracker(Context context) {
        this.context = context;
    }

    /**
     * Firebase Analytics 实例，获取失败时返回 null
     *
     * @return
     */
    private FirebaseAnalytics getAnalytics() {
        // Obtained on first use. An exception leaves the field null, and a later call tries again.
        if (analytics == null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
            }
        }
        return analytics;
    }

    /**
     * 返回统计管理器实例
     *
     * @param context
     * @return
     */
    public static FirebaseEventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseEventTracker(context);
        }
        return instance;
    }

    /**
     * 校验事件字符串：去除首尾空白，超过128个字符时截断，为空时返回 null
     *
     * @param input event string
     * @return
     */
    public static String validateEventName(String input) {
        // Whitespace-only input becomes empty after trimming and so returns null.
        input = truncate(input, 128);

        if (TextUtils.isEmpty(input)) {
            RLog.w(TAG, "Event string is empty");
            return null;
        }
        return input;
    }

    /**
     * 处理字符串过长问题
     *
     * @param input
     * @param length
     * @return
     */
    private static String truncate(String input, int length) {
        try {
            if (!TextUtils.isEmpty(input)) {
                input = input.trim();
                // Input at or over the limit keeps length - 1 characters, so a 128- or
                // 200-character name comes back with 127.
                if (input.length() >= length) {
                    if (debugEnabled) {
                        RLog.w(TAG, "Event string too long > " + length + " :" + input);
                    }
                    input = input.substring(0, length - 1);
                }
            }
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        return input;
    }

    /**
     * 校验参数值字符串：去除首尾空白，超过256个字符时截断，为空时返回 null
     *
     * @param input
     * @return
     */
    public static String validateParamValue(String input) {
        input = truncate(input, 256);

        if (TextUtils.isEmpty(input)) {
            RLog.w(TAG, "Event string is empty");
            return null;
        }
        return input;
    }


    /**
     * Firebase Key命名规则：首字母须为字母，最多40个字符，只含字母、数字、_
     *
     * @param paramString
     * @return
     */
    private String sanitizeEventName(String paramString) {
        String result = paramString;
        if (!TextUtils.isEmpty(paramString)) {
            // Example: "1-a b" gets a "K" prefix to become "K1-a b", then each '-' and ' ' becomes
            // '_', giving "K1_a_b". isLetter accepts any Unicode letter, not only ASCII.
            if (!Character.isLetter(result.charAt(0))) {
                result = "K" + result;
            }
            if (result.length() > 40) {
                result = result.substring(0, 40);
            }

            for (int i = 0; i < result.length(); i++) {
                if (!Character.isLetterOrDigit(result.charAt(i)) && (result.charAt(i) != '_')) {
                    // replace swaps every occurrence of that character, so later copies are
                    // already fixed before the loop reaches them.
                    result = result.replace(result.charAt(i), '_');
                }
            }
        }
        return result;
    }


    /**
     * 埋点
     *
     * @param property
     * @param value
     */
    public void logEvent(String property, Bundle value) {
        // Goes through the shared instance rather than this object, with the name passed through
        // sanitizeEventName; the bundle is sent unchanged.
        instance.getAnalytics()
                .logEvent(sanitizeEventName(property), value);
    }

    /**
     * 设置自定义维度
     *
     * @param dimension
     */
    public void setUserProperty(String property, String dimension) {
        // Unlike logEvent, the property name is passed on without sanitizing.
        instance.getAnalytics()
                .setUserProperty(property, dimension);
    }


}
