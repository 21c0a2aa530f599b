/*
 * A draggable thumb pinned to the right edge whose top margin maps to a progress value in 0..max,
 * with a text label that animates open and shut beside it. Touch on the thumb layout drives
 * scrollTo, which clamps the position, converts it to progress, moves the thumb through
 * setProgress and notifies the listener with fromUser true. showLabel animates the label's width,
 * then uses delayed Handler messages to set the text or hide the label once the animation ends.
 * Both position conversions use the laid-out heights, so they give sensible results only after
 * layout.
 */
package com.melbera.camera.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.TouchConfig;
import defaultpackage.FontHelper;

public class VerticalScrollBar extends RelativeLayout {
  private ImageView thumbView;
  private LinearLayout scrollBarLayout;
  private TextView labelView;

  /**
   * setMax does not move the thumb; call setProgress afterwards to reposition it.
   */
  private int max = 100;
  private int progress = 0;

  private OnScrollBarChangeListener changeListener;

  /**
   * These are captured at ACTION_DOWN so each move is measured from where the drag began, and the
   * thumb keeps its offset from the finger instead of jumping.
   */
  private float touchStartY;
  private float touchStartMargin;

  /**
   * Becomes true only when the delayed show message runs, after the grow animation, and false when
   * the hide message runs.
   */
  private boolean labelVisible = false;

  /**
   * This duration in milliseconds is used both for the width animation and for the message delay,
   * so the text appears just as the animation ends.
   */
  private final int animationDuration = 240;

  private int textPadding;

  private Handler messageHandler;
  private final int hideMessage = 200;
  private final int showMessage = 201;


  public VerticalScrollBar(Context context) {
    super(context);
    initView();
  }

  public VerticalScrollBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    // attachToRoot is true, so the children become part of this view and findViewById can find
    // them.
    LayoutInflater.from(getContext()).inflate(R.layout.scrollbar_layout, this, true);
    scrollBarLayout = (LinearLayout) findViewById(R.id.layout);
    labelView = (TextView) findViewById(R.id.tv);
    FontHelper.applyFont(labelView);
    thumbView = (ImageView) findViewById(R.id.iv);
    labelVisible = false;
    labelView.setVisibility(GONE);

    // With the layout pinned top-right, its topMargin is the thumb's vertical offset, which
    // setProgress rewrites.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollBarLayout.getLayoutParams();
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.gallery_scroll_bar_height);
    scrollBarLayout.setLayoutParams(layoutParams);

    scrollBarLayout.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN:
            touchStartY = motionEvent.getRawY();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollBarLayout.getLayoutParams();
            touchStartMargin = layoutParams.topMargin;
            notifyStartTracking();
            break;
          case MotionEvent.ACTION_UP:
            notifyStopTracking();
            break;
          case MotionEvent.ACTION_MOVE:
            // Ignore movements smaller than the touch slop
            float dy = (int) Math.abs(motionEvent.getRawY() - touchStartY);
            // The distance is truncated first: with a slop of 8, a 7.9-pixel move becomes 7 and is
            // ignored.
            if (dy < TouchConfig.touchSlop) {
              break;
            }
            // For example, a start margin of 100 plus 30 pixels of downward travel gives 130.
            float value = touchStartMargin + motionEvent.getRawY() - touchStartY;
            scrollTo(value);
            break;
          case MotionEvent.ACTION_CANCEL:
            notifyStopTracking();
            break;
        }
        // Always consuming keeps the move, up and cancel events of the gesture coming here.
        return true;
      }
    });

    textPadding = getContext().getResources().getDimensionPixelSize(R.dimen.gallery_scroll_bar_padding);
    initHandler();
  }

  private void initHandler() {
    // The no-argument Handler binds to the looper of the thread that builds the view.
    messageHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == hideMessage) {
          labelView.setWidth(0);
          labelView.setVisibility(GONE);
          labelVisible = false;
        } else if (msg.what == showMessage) {
          labelVisible = true;
          labelView.setText(msg.obj == null ? null : msg.obj.toString());
        }

      }
    };
  }

  private void scrollTo(float value) {
    // h is the travel range: the bar's height minus the thumb layout's height.
    int h = getHeight() - scrollBarLayout.getHeight();

    if (value < 0) {
      value = 0;
    }
    if (value > h) {
      value = h;
    }

    // For example, with h=400, value=130 and max=100, 130/400*100 = 32.5, which truncates to 32.
    int progress = (int) (value * 1F / h * getMax());
    setProgress(progress);

    if (changeListener != null) {
      changeListener.onProgressChanged(this, progress, true);
    }
  }

  public void setMax(int max) {
    this.max = max;
  }

  public int getMax() {
    return this.max;
  }

  public void setProgress(int nProgress) {
    this.progress = nProgress;

    int h = getHeight() - scrollBarLayout.getHeight();
    // This is the inverse of scrollTo, with rounding: progress 32 gives 32/100*400 = 128 (plus
    // 0.5, then truncated), so a drag to 130 settles at 128.
    int margin = (int) (0.5F + nProgress * 1F / max * h);


    RelativeLayout.LayoutParams layoutParams = (LayoutParams) scrollBarLayout.getLayoutParams();
    // Capped so that progress above max cannot push the thumb past the bottom.
    layoutParams.topMargin = Math.min(h, margin);
    scrollBarLayout.setLayoutParams(layoutParams);
  }

  public int getProgress() {
    return progress;
  }

  void notifyStartTracking() {
    if (changeListener != null) {
      changeListener.onStartTracking(this);
    }
  }

  void notifyStopTracking() {
    if (changeListener != null) {
      changeListener.onStopTracking(this);
    }
  }


  public void setOnScrollBarChangeListener(OnScrollBarChangeListener listener) {
    changeListener = listener;
  }

  /**
   * On show, the label is emptied and set to width 0 first so it grows blank, and the text arrives
   * only after the animation. measureText needs a non-null text on this path.
   */
  public void showLabel(boolean isShow, final String text) {

    if (isShow) {
      TextPaint textPaint = labelView.getPaint();
      float textWidth = textPaint.measureText(text);
      final int widthTo = (int) (0.5F + textWidth) + textPadding;

      labelView.setText(null);
      labelView.setWidth(0);
      labelView.setVisibility(VISIBLE);

      labelView.post(new Runnable() {
        @Override
        public void run() {
          ObjectAnimator.ofInt(labelView, "width", 0, widthTo)
                  .setDuration(animationDuration)
                  .start();
          // Pending show and hide messages are dropped so that rapid toggling ends in the state of
          // the last call.
          messageHandler.removeMessages(showMessage);
          messageHandler.removeMessages(hideMessage);

          // Set the text once the width animation has finished
          Message message = Message.obtain(messageHandler, showMessage);
          message.obj = text;
          messageHandler.sendMessageDelayed(message, animationDuration);
        }
      });
    } else {
      labelView.post(new Runnable() {
        @Override
        public void run() {
          labelView.setText(null);

          // The animation starts from the current width, so hiding in the middle of a show shrinks
          // from wherever the grow animation had reached.
          int widthFrom = labelView.getWidth();
          ObjectAnimator.ofInt(labelView, "width", widthFrom, 0)
                  .setDuration(animationDuration)
                  .start();

          messageHandler.removeMessages(showMessage);
          messageHandler.removeMessages(hideMessage);
          messageHandler.sendEmptyMessageDelayed(hideMessage, animationDuration);
        }
      });
    }
  }

  public boolean getTextViewVisible() {
    return this.labelVisible;
  }

  /**
   * Sizes the label to fit the text immediately, with no animation, and leaves labelVisible
   * unchanged.
   */
  public void setText(String text){
    TextPaint textPaint = labelView.getPaint();
    float textWidth = textPaint.measureText(text);
    final int widthTo = (int) (0.5F + textWidth) + textPadding;
    labelView.setText(text);
    labelView.setWidth(widthTo);
  }

  @Override
  public void setVisibility(int flag){
    super.setVisibility(flag);
  }

  /**
   * During a drag the calls arrive as onStartTracking on down, onProgressChanged for each move
   * past the slop, then onStopTracking on up or cancel.
   */
  public static abstract class OnScrollBarChangeListener {

    private boolean enabled = false;

    public boolean getEnabled() {
      return this.enabled;
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    public abstract void onStopTracking(VerticalScrollBar scrollBar);

    public abstract void onProgressChanged(VerticalScrollBar scrollBar, int progress, boolean fromUser);

    public abstract void onStartTracking(VerticalScrollBar scrollBar);

  }
}
