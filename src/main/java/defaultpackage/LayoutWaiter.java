/*
 * Defers one callback until each view in a given set has been sized, using static state that one
 * request at a time owns. A request stores the views, the callback and a countdown, then posts
 * waitForLayout to the handler. That runnable counts down once per view that is already sized and
 * attaches a one-shot pre-draw listener to each view that is not. The callback runs when the count
 * reaches zero, and cancel clears the stored views and callback so that late listeners do nothing.
 */
package defaultpackage;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutWaiter {
  private static View views[];
  private static Handler handler = new Handler();
  private static int pendingCount;
  private static Runnable pendingCallback;
  private static boolean ready = false;

  /**
   * 当所有的View 都布局了后开始执行
   */
  static void runWhenLaidOut(final Runnable callback, final View... mViews) {
    // A new request overwrites the views, callback and count of any earlier one that has not
    // finished.
    new Task() {
      @Override
      public Void call() {
        if (ready) {
          callback.run();
        } else if (mViews != null) {
          views = mViews;
          pendingCallback = callback;
          pendingCount = views.length;
          handler.post(waitForLayout);
        }
        return null;
      }
    }.execute();
  }


  private static final Runnable waitForLayout = new Runnable() {
    @Override
    public void run() {
      new Task() {
        @Override
        public Void call() {
          if (views == null) {
            LayoutWaiter.cancel();
          } else {
            for (final View view : views) {
              // A view waits only when both its height and width are zero or less; a view 0 wide
              // but 10 high counts as laid out at once.
              if (view.getHeight() <= 0 && view.getWidth() <= 0) {
                view.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                      @Override
                      public boolean onPreDraw() {
                        // The listener removes itself first, so each view lowers the count only
                        // once.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        onViewLaidOut();
                        return true;
                      }
                    });
              } else {
                onViewLaidOut();
              }
            }
          }
          return null;
        }
      }.execute();
    }
  };

  static boolean isPending() {
    // True from scheduling until the callback has run or cancel has cleared the state.
    return views != null || pendingCallback != null;
  }

  /**
   * 取消操作
   */
  static void cancel() {
    new Task() {

      @Override
      public Void call() {
        // Listeners that are already attached stay in place, but their onViewLaidOut calls find no
        // callback and return.
        handler.removeCallbacks(waitForLayout);
        views = null;
        pendingCallback = null;
        return null;
      }
    }.execute();

  }

  static private void onViewLaidOut() {
    --pendingCount;
    // Example with three views, two already sized: the loop lowers the count 3→2→1, and the last
    // view's pre-draw brings it to 0 and runs the callback.
    if (pendingCount != 0 || pendingCallback == null) {
      return;
    }

    pendingCallback.run();
    pendingCallback = null;
    views = null;
  }
}
