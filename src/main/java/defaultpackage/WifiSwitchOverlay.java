/*
 * Shows a full-width overlay window at the top of the screen that steps through three scanning
 * messages, spinning a loading icon and fading in a result icon between steps.
 * WifiSwitchDetector's scan status decides what comes next. show() adds the window and reports
 * onShown after sliding it in, while restart() resets the counters and begins the first message.
 * Each step runs status text, then rotation through animationListener, then showResult. showResult
 * advances scanStep and either moves to the next status or posts a WifiSwitchScanEndEvent. Every
 * animation callback checks floatLayout and showing, so dismiss() stops the chain.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build.VERSION;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltarel.wifiscan.R;
import com.daltarel.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;
import com.daltarel.wifiscan.function.wifi.wifiswitch.WifiSwitchFloatLayout;
import org.greenrobot.eventbus.EventBus;

public class WifiSwitchOverlay {

    private static final String TAG = WifiSwitchOverlay.class.getName();

    //扫描中的提示消息
    private static final int[] scanMessages = new int[]{
            R.string.wifi_scanning_security,
            R.string.wifi_scanning_portal,
            R.string.wifi_scanning_internet
    };

    private WifiSwitchDetector detector;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private OverlayCallback listener;
    private WifiSwitchFloatLayout floatLayout;
    private int offsetPx;
    /**
     * Set by show() and cleared at the start of dismiss(); every animation callback checks it, so
     * pending animations stop advancing once dismissal begins.
     */
    private boolean showing = false;

    /**
     * One extra rotation is allowed per run, shared by all statuses; restart() clears it together
     * with scanStep.
     */
    private boolean retried = false;
    private int scanStep = 0;

    /**
     * Overlay状态回调接口
     */
    public interface OverlayCallback {
        void onShown();

        void onDismissed();

        void onStopClicked();
    }

    /**
     * 构造一个新的WifiSwitchOverlay
     *
     * @param context  context
     * @param listener listener
     */
    public WifiSwitchOverlay(Context context, OverlayCallback listener) {
        this.listener = listener;
        // The application context is kept and used for the window manager. 60 dp converted to
        // pixels becomes the window height in createFloatLayout.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        offsetPx = DensityUtil.dpToPx(60.0F, this.context);
    }

    /**
     * 显示正在扫描中的动画
     */
    private void showScanning() {
        if (floatLayout != null) {
            floatLayout.fadeOutStatus(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (floatLayout != null && showing) {
                        // After the status fades out, the icon switches to the scanning image and
                        // the message for the current scanStep is shown.
                        floatLayout.getIconLoading()
                                .setImageResource(R.drawable.wifi_icon_scanning);
                        showScanStep(scanStep);
                    }
                }
            });
        }
    }

    /**
     * create float layout
     */
    private void createFloatLayout() {
        floatLayout = (WifiSwitchFloatLayout) LayoutInflater.from(context)
                .inflate(R.layout.wifi_switch_float_layout, null);
        floatLayout.getTvStop().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop click, like the show and dismiss callbacks, calls the listener without
                // a null check, so a listener is required.
                listener.onStopClicked();
            }
        });
        buildLayoutParams(offsetPx);
    }

    /**
     * 显示扫描结果
     *
     * @param success 扫描结果
     */
    private void showResult(final boolean success) {
        if (floatLayout != null) {
            //设置扫描结果的图标
            if (success) {
                floatLayout.getIconLoading().setImageResource(R.drawable.wifi_icon_completion);
            } else {
                floatLayout.getIconLoading().setImageResource(R.drawable.wifi_icon_error);
            }

            //500ms动画
            floatLayout.fadeInView(getIconView(), 500, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (floatLayout != null && showing) {
                        // The step advances before the status check, so the next showScanning
                        // picks the next message.
                        scanStep++;
                        // Status moves from 4 to 1 always, from 1 to 8 only on success, and 8 ends
                        // the run. A failure at 1 posts end event 1 and leaves the layout up;
                        // status 8 posts 0 on success or 2 on failure and hides the layout.
                        if (detector.getScanStatus() == 4) {
                            detector.setScanStatus(1);
                            showScanning();
                        } else if (detector.getScanStatus() == 1) {
                            if (success) {
                                detector.setScanStatus(8);
                                showScanning();
                            } else {
                                EventBus.getDefault().post(new WifiSwitchScanEndEvent(1));
                            }
                        } else if (detector.getScanStatus() == 8) {
                            if (success) {
                                EventBus.getDefault().post(new WifiSwitchScanEndEvent(0));
                            } else {
                                EventBus.getDefault().post(new WifiSwitchScanEndEvent(2));
                            }

                            //隐藏
                            if (floatLayout != null) {
                                floatLayout.hideLayout();
                            }
                        }
                    }//end if
                }//end onAnimationEnd
            });//end fadeInView
        }
    }

    /**
     * 显示扫描步骤
     *
     * @param step 扫描步骤
     */
    private void showScanStep(final int step) {
        //@tips 当无广告可展示时,尝试加载一次广告
        if (!WifiAdController.getInstance().isAdReady(context)) {
            // Each step starts an ad load when no ad is ready, before any text changes.
            WifiAdController.getInstance().loadAd(context);
        }
        // The messages are indexed by step, 0 to 2. From step 3 on, neither text nor rotation is
        // started, so the chain stops here.
        if (scanStep < scanMessages.length) {
            // The hash code is captured so the callback can tell whether show() swapped in a new
            // layout during the fade. Rotation starts only on the layout that was current when the
            // text change began.
            final int hash = floatLayout.hashCode();
            floatLayout.setStatusText(scanMessages[step], new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (floatLayout != null
                            && hash == floatLayout.hashCode()
                            && showing) {
                        floatLayout.startLoadingRotation(animationListener);
                    }
                }
            });
        }
    }

    private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (floatLayout != null && showing) {
                //@tips 当无广告可展示时,尝试加载一次广告
                if (!WifiAdController.getInstance().isAdReady(context)) {
                    WifiAdController.getInstance().loadAd(context);
                }

                // Each rotation end picks the next action from the detector's status. At status 4
                // the result depends only on user type: type 1 shows the error icon, any other
                // type the completion icon.
                if (detector.getScanStatus() == 4) {
                    //显示最终结果
                    if (UserTypeChecker.getInstance().getUserType() == 1) {
                        showResult(false);
                    } else {
                        showResult(true);
                    }
                } else if (detector.getScanStatus() == 1) {
                    // Last state 0 gets one more rotation before success is shown; that rotation
                    // re-enters this listener.
                    if (detector.getLastScanState() == 0) {
                        if (!retried) {
                            //如果还没有重试，再次进行loading
                            retried = true;

                            floatLayout.startLoadingRotation(animationListener);
                        } else {
                            //@tips 当无广告可展示时,尝试加载一次广告
                            if (!WifiAdController.getInstance().isAdReady(context)) {
                                WifiAdController.getInstance().loadAd(context);
                            }
                            showResult(true);
                        }
                    } else if (detector.getLastScanState() == 1) {
                        showResult(true);
                    } else {
                        //@tips 当无广告可展示时,尝试加载一次广告
                        if (!WifiAdController.getInstance().isAdReady(context)) {
                            WifiAdController.getInstance().loadAd(context);
                            if (!retried) {
                                retried = true;
                                floatLayout.startLoadingRotation(animationListener);
                                return;
                            }
                        }
                        showResult(true);
                    }
                } else if (detector.getScanStatus() == 8) {
                    if (!WifiAdController.getInstance().isAdReady(context)) {
                        WifiAdController.getInstance().loadAd(context);
                        if (!retried) {
                            retried = true;
                            floatLayout.startLoadingRotation(animationListener);
                            return;
                        }
                    }
                    // As long as WifiSpeedInfo reports available, each rotation end starts another
                    // rotation; success shows at the first end where it does not.
                    if (WifiSpeedInfo.getInstance().isAvailable()) {
                        floatLayout.startLoadingRotation(animationListener);
                    } else {
                        if (detector.getLastScanState() == 1) {
                            showResult(true);
                        } else {
                            showResult(true);
                        }
                    }
                }
            }
        }

    };

    /**
     * build layout params
     *
     * @param height 悬浮框高度
     */
    private void buildLayoutParams(int height) {
        // Full-width window of the given height. FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL
        // leaves key focus with the app below and passes touches outside the window to windows
        // behind it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // Window type by API level: 26 and up use TYPE_APPLICATION_OVERLAY, 19 to 24 use
        // TYPE_TOAST, and 25 or below 19 use TYPE_PHONE.
        if (VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && VERSION.SDK_INT <= 24) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.gravity = Gravity.TOP;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 显示在屏幕上
     */
    public void show() {
        //获取检测器
        detector = WifiSwitchDetector.getInstance();

        //保证上一次的悬浮层被清除
        if (showing && floatLayout != null) {
            // A previous window still marked as showing is removed first, so the old overlay does
            // not remain beside the new one; removal errors are ignored.
            try {
                windowManager.removeView(floatLayout);
            } catch (Exception e) {
                // ignored
            }
            floatLayout = null;
        }

        //创建悬浮层
        createFloatLayout();

        //设置类型
        if (VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Same mapping as buildLayoutParams, applied again to the fresh params.
            if (VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (VERSION.SDK_INT > 24) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        //添加到窗口
        try {
            // Add failures are only printed; execution continues to set showing and start the
            // slide-in.
            windowManager.addView(floatLayout, layoutParams);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        showing = true;

        if (floatLayout.getParent() == null) {
        }

        floatLayout.slideInContent(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onShown fires only after the slide-in animation ends.
                listener.onShown();
            }
        });//end slideIn
    }

    /**
     * 设置图标
     *
     * @param resId 图标res Id
     */
    public void setScanIcon(int resId) {
        // This and the setters below need a layout created by show() and not yet cleared by
        // dismiss(), since floatLayout is used without a null check.
        floatLayout.setIconWifiScan(resId);
    }

    /**
     * 设置状态
     *
     * @param resId res Id
     * @param data  data
     */
    public void setStatus(int resId, String data) {
        // With data, resId is used as a format string filled with data; without it, the plain
        // string resource is set.
        if (data != null) {
            floatLayout.getStatusView()
                    .setText(context.getString(resId, data));
        } else {
            floatLayout.getStatusView().setText(resId);
        }
    }

    /**
     * 设置标题
     *
     * @param title title
     */
    public void setTitle(String title) {
        floatLayout.getTitleView().setText(title);
    }

    /**
     * 开始扫描
     */
    public void startScanning() {
        floatLayout.showStopIcon();
    }

    /**
     * 获取悬浮图标
     *
     * @return 图标
     */
    public ImageView getIconView() {
        return floatLayout.getIconLoading();
    }

    /**
     * 设置标题res Id
     *
     * @param resId res Id
     */
    public void setTitleRes(int resId) {
        floatLayout.getTitleView().setText(resId);
        floatLayout.fadeInView(floatLayout.getTitleView(), 400,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
    }

    /**
     * 展示空闲
     */
    public void showIdle() {
        floatLayout.hideLayout();
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        if (floatLayout != null && showing) {
            showing = false;
            // The fading layout is captured because show() may replace floatLayout during the 600
            // ms fade. Only the old view is removed, and floatLayout is cleared only if it still
            // points to it.
            final WifiSwitchFloatLayout fadingLayout = floatLayout;
            floatLayout.fadeOutView(floatLayout, 600, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        windowManager.removeView(fadingLayout);
                    } catch (Exception e) {
                        //ignored
                    }
                    if (floatLayout == fadingLayout) {
                        floatLayout = null;
                    }
                    listener.onDismissed();
                }
            });
        }
    }

    /**
     * 立即移除View
     */
    public void removeViewNow() {
        // Unlike dismiss(), the view is removed at once with no animation or onDismissed call, and
        // floatLayout and showing keep their values.
        if (floatLayout != null) {
            try {
                windowManager.removeView(floatLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新开始
     */
    public void restart() {
        // Resets the run to the first message and allows one retry again; show() must have created
        // the layout first.
        scanStep = 0;
        retried = false;
        floatLayout.showLayout();
        showScanStep(scanStep);
    }
}
