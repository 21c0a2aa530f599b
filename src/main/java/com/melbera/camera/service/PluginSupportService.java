/*
 * Bound service that exposes a Messenger, so clients can query and apply plugins through request
 * codes in Message.what. Each request with a replyTo Messenger and a what of 1 or more gets a
 * reply carrying the same what. Codes 1 and 2 always answer false for the SVIP and purchase flags.
 * Code 3 launches PluginApplyActivity with the whole request and answers status 1. Code 4 may
 * start a background download and replies with an empty bundle. Every handled request also clears
 * the application's background flag.
 */
package com.melbera.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.melbera.camera.app.AppApplication;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.AdRewardController;
import defaultpackage.AppContext;
import defaultpackage.ResourceManager;

public class PluginSupportService extends Service {

    static class ServiceHandler extends Handler {

        private ServiceHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            Message message = Message.obtain();
            int requestType = msg.what;
            // 只处理带有回复Messenger的请求
            Messenger clientMessenger = msg.replyTo;
            // Requests without a reply Messenger, or with a what of 0 or below, get no reply at
            // all; codes above 4 still get an empty reply.
            if (clientMessenger != null && msg.what >= 1) {
                AppApplication.getInstance().setBackgroundFlag(false);

                message.what = requestType;
                Bundle bundle = msg.getData();
                Bundle replyBundle = new Bundle();
                switch (requestType) {
                    case 1:
                        boolean isSVipPackage = false;
                        replyBundle.putBoolean("BUNDLE_KEY_IS_SVIP", isSVipPackage);
                        break;
                    case 2:
                        String pkgName = bundle.getString("BUNDLE_KEY_PLUGIN_NAME");
                        int dataType = bundle.getInt("BUNDLE_KEY_DATA_TYPE");
                        boolean isPay = false;
                        replyBundle.putBoolean("BUNDLE_KEY_PURCHASED", isPay);
                        break;
                    case 3:
                        Intent applyIntent = new Intent(AppContext.getContext(), PluginApplyActivity.class);
                        // The request Message itself is put into the intent; PluginApplyActivity
                        // reads its replyTo and data to send a later status reply.
                        applyIntent.putExtra("EXTRA_MESSAGE", msg);
                        // NEW_TASK is needed because the start comes from an application context,
                        // not from an activity.
                        applyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(applyIntent);
                        replyBundle.putInt("BUNDLE_KEY_APPLY_STATUS", 0x01);
                        break;
                    case 4:
                        handleCheckRequest(msg);
                        break;
                    default:
                        break;
                }
                try {
                    message.setData(replyBundle);
                    clientMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Downloads only when all of these hold: the bean parses, the type is 1 or more, the
         * package name is non-empty, AdRewardController says no reward is required, and
         * ResourceManager lacks the resource for that type. Types other than 1, 3, 4 and 5 never
         * download.
         */
        private void handleCheckRequest(Message msg) {
            if (msg.getData() != null) {
                StoreOnlineBean appAuth = StoreOnlineBean.parse(msg.getData().getString("BUNDLE_KEY_STORE_BEAN"));
                if (appAuth == null) {
                    return;
                }
                int dataType = msg.getData().getInt("BUNDLE_KEY_DATA_TYPE");
                if (dataType >= 1) {
                    boolean needApply = false;
                    String pkgName = msg.getData().getString("BUNDLE_KEY_PLUGIN_NAME");
                    if (!TextUtils.isEmpty(pkgName) && !AdRewardController.isRewardRequired(appAuth, dataType)) {
                        if (dataType == 3 && !ResourceManager.getInstance().hasExtra(pkgName)) {
                            needApply = true;
                        } else if (dataType == 1 && TextUtils.isEmpty(ResourceManager.getInstance().getFilterCategoryId(pkgName))) {
                            needApply = true;
                        } else if (dataType == 4 && ResourceManager.getInstance().findBackgroundCategoryByCategoryId(pkgName) == null) {
                            needApply = true;
                        } else if (dataType == 5 && !ResourceManager.getInstance().hasMagazine(pkgName)) {
                            needApply = true;
                        }

                        if (needApply) {
                            PackageReceiver.runTask(pkgName, dataType, 1);
                        }
                    }
                }
            }
        }

    }

    private Messenger messenger;
    /**
     * Handler() binds to the looper of the thread that constructs it, which is the thread creating
     * this service.
     */
    private ServiceHandler handler = new ServiceHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued requests so none are handled after the service is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
