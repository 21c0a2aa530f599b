/*
 * Short-lived activity started by PluginSupportService, with the client's request Message as an
 * extra. It reads the reply Messenger, type, package name and store bean from that message. When
 * ResourceManager lacks the plugin, it downloads it on a worker thread. It then sends a status
 * back to the client and, if a store bean was given, opens ViewDetailActivity with the apply
 * action. onCreate calls finish right after scheduling the work, so the window is not kept open.
 */
package com.melbera.camera.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.AdRewardController;
import defaultpackage.DensityUtil;
import defaultpackage.ResourceManager;
import defaultpackage.PackageTask;

/**
 * 插件应用的中转界面：必要时先下载插件，再打开应用页面
 */

public class PluginApplyActivity extends Activity implements View.OnClickListener, AdRewardController.RewardListener {

    private static int cornerRadiusPx = DensityUtil.dp(10.0F);

    private Messenger replyMessenger;
    private Message replyMessage;

    private int applyType;
    private String pluginPackage;
    private StoreOnlineBean storeBean;

    private AdRewardController stateTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no message, the fields keep their defaults (type 0, null package and bean).
        // prepareApply then finds no download needed, and finishApply only finishes.
        replyMessage = getIntent().getParcelableExtra("EXTRA_MESSAGE");
        if (replyMessage != null) {
            replyMessenger = replyMessage.replyTo;
            Bundle data = replyMessage.getData();
            applyType = data.getInt("BUNDLE_KEY_DATA_TYPE");
            pluginPackage = data.getString("BUNDLE_KEY_PLUGIN_NAME");
            storeBean = StoreOnlineBean.parse(data.getString("BUNDLE_KEY_STORE_BEAN"));
        }
        prepareApply();
        finish();
    }

    /**
     * Replies to the client using the same what as its request, with the status under
     * BUNDLE_KEY_APPLY_STATUS; a send failure is only printed.
     */
    private void sendApplyStatus(int status) {
        if (replyMessage != null && replyMessenger != null) {
            Message message = Message.obtain();
            message.what = replyMessage.what;
            Bundle data = new Bundle();
            data.putInt("BUNDLE_KEY_APPLY_STATUS", status);
            message.setData(data);
            try {
                replyMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stateTracker != null) {
            stateTracker.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stateTracker != null) {
            stateTracker.pause();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Runs the same check-and-download path again once a reward is claimed; the bean argument is
     * not used.
     */
    @Override
    public void onRewardClaimed(StoreOnlineBean storeBean) {
        prepareApply();
    }

    private void prepareApply() {

        // 对应类型的插件在本地缺失时需要先下载
        final boolean needDownload = applyType == 3 && !ResourceManager.getInstance().hasExtra(pluginPackage)
                || applyType == 1 && TextUtils.isEmpty(ResourceManager.getInstance().getFilterCategoryId(pluginPackage))
                || applyType == 4 && ResourceManager.getInstance().findBackgroundCategoryByCategoryId(pluginPackage) == null
                || applyType == 5 && !ResourceManager.getInstance().hasMagazine(pluginPackage);

        // needDownload is computed on this thread before the worker starts. On the worker, the
        // task runs synchronously, so finishApply reports status only after the download task
        // returns.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                if (needDownload) {
                    PackageTask task = PackageReceiver.createTask(pluginPackage, applyType, 1);
                    task.run();
                }
                finishApply();
            }
        });
    }

    /**
     * Called from the worker thread. Status 3 is sent even when no download was needed. The detail
     * screen opens only when a store bean was parsed, and it is given bean_from 2.
     */
    private void finishApply() {
        sendApplyStatus(3);
        finish();
        if (storeBean == null) {
            return;
        }

        Intent intent = new Intent(this, ViewDetailActivity.class);
        intent.putExtra("storeBean", storeBean.toJson());
        intent.putExtra("type", applyType);
        intent.putExtra("bean_from", 2);
        intent.setAction("com.android.view.apply");
        try {
            // Launch failures are swallowed; the status reply has already been sent by this point.
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stateTracker != null) {
            stateTracker.destroy();
        }
    }

}
