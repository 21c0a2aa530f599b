/*
 * Routes notification click and delete broadcasts to listeners kept in a static map, keyed by a
 * string the intent carries under listenerKey. A caller registers a listener under a key and puts
 * that key in the notification's intent. onReceive looks the key up, picks the callback by action,
 * and then drops the entry so each listener fires once.
 */
package com.melbera.camera.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类的功能是接收桌面通知被点击及删除事件
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {

    public static String clickAction = "com.photoeditor.collagemaker.photofilter_notify_action_notify_click";
    public static String deleteAction = "com.photoeditor.collagemaker.photofilter_notify_action_notify_delete";
    public static String listenerKey = "key_listener";
    public static String paramKey = "key_param";

    /**
     * A plain HashMap shared by all receiver instances, so calling register with a key already
     * present replaces the earlier listener.
     */
    public static Map<String, NotifyListener> listeners = new HashMap<>();

    public static void register(String param, NotifyListener listener) {
        listeners.put(param, listener);
    }

    /**
     * 点击桌面通知及删除桌面通知监听器
     */
    public interface NotifyListener {
        // 点击桌面通知
        void onNotifyClick(Intent intent);

        // 桌面删除通知
        void onNotifyDelete(Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String key = intent.getStringExtra(listenerKey);

        if (key != null) {
            NotifyListener listener = listeners.get(key);
            if (listener != null) {
                String action = intent.getAction();
                // An action matching neither constant calls no callback, but the entry is still
                // removed below.
                if (TextUtils.equals(clickAction, action)) {
                    listener.onNotifyClick(intent);
                } else if (TextUtils.equals(deleteAction, action)) {
                    listener.onNotifyDelete(intent);
                }
                // 监听器只触发一次
                listeners.remove(key);
            }
        }
    }
}
