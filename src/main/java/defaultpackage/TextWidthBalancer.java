/*
 * One-shot pre-draw listener that splits the action button's measured width between an ad view's
 * action and cancel buttons. On its first pre-draw call it removes itself. If the action button
 * has been measured, it measures both labels plus padding and gives the cancel button percent% of
 * the width and the action button the rest, clamped so each keeps at least its label width where
 * space allows. It also shows the cancel button and makes the ad view its click listener.
 */
package defaultpackage;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.b1.b2.b3.ui.view.BaseNativeAdView;

public class TextWidthBalancer implements
        ViewTreeObserver.OnPreDrawListener {


    final BaseNativeAdView adView;

    final ViewTreeObserver observer;
    final int percent;


    public TextWidthBalancer(BaseNativeAdView adView, ViewTreeObserver observer, int

            percent) {
        this.adView = adView;
        this.observer = observer;
        this.percent = percent;
    }


    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the adjustment run once. When the saved observer is no
        // longer alive, removal goes through the action button's current observer.
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            if (adView.actionButton != null) {
                adView.actionButton.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        if (adView.actionButton != null) {

            int actionButtonWidth = adView.actionButton.getMeasuredWidth();
            // A zero width means the button is not measured yet. Nothing is changed then, and
            // since the listener is already removed, there is no retry.
            if (actionButtonWidth != 0) {
                adView.cancelButton.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams cancelLayoutParams = adView
                        .cancelButton.getLayoutParams();
                ViewGroup.LayoutParams actionLayoutParams = adView.actionButton
                        .getLayoutParams();
                // Reserve at least 5dp of whitespace.
                actionButtonWidth -= DensityUtil.dpToPx(AppContext.get(), 5.0F);
                int paddingPx = DensityUtil.dpToPx(AppContext.get(), 10.0F);

                // Label widths are measured text plus 10dp of padding and stay 0 for buttons that
                // are not TextViews.
                int actionButtonTextWidth = 0;
                if (adView.actionButton instanceof TextView) {
                    actionButtonTextWidth = (int) ((TextView) adView.actionButton)
                            .getPaint()
                            .measureText(((TextView) adView.actionButton).getText()
                                    .toString()) + paddingPx;
                }

                int cancelButtonTextWidth = 0;
                if (adView.cancelButton instanceof TextView) {
                    cancelButtonTextWidth = (int) ((TextView) adView.cancelButton)
                            .getPaint()
                            .measureText(((TextView) adView.cancelButton).getText()
                                    .toString()) + paddingPx;
                }
                // When both labels can't fit, only debug builds show a toast, and layout still
                // proceeds.
                if (actionButtonWidth < actionButtonTextWidth + cancelButtonTextWidth) {
                    if (BuildFlags.isDebug()) {
                        Toast toast = Toast.makeText(adView.getContext(),StringDecoder.decode("rfPTgvu1rOH7j8bjguvar4Tzp8j+ptD6lejBydvh"),Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                // Action gets (100 - percent)% but at least its label width and at most what the
                // cancel label leaves. E.g. 300 with 30% and labels 100/60: max(100, min(240,
                // 210)) = 210.
                actionLayoutParams.width = (int) Math.max(actionButtonTextWidth,Math.min(actionButtonWidth - cancelButtonTextWidth,(actionButtonWidth * (100.0f - percent)) / 100.0f));
                // Cancel gets percent% but at least its label width, and never more than what the
                // action label leaves. E.g. 300, 30%, labels 60/100: min(200, max(60, 90)) = 90.
                // When the action label leaves nothing, cancel keeps its label width.
                int cancelWidth = (int) Math.min(actionButtonWidth - actionButtonTextWidth,Math.max(cancelButtonTextWidth,(actionButtonWidth * percent) / 100.0f));
                cancelLayoutParams.width = cancelWidth > 0 ? cancelWidth : cancelButtonTextWidth;
                adView.cancelButton.setLayoutParams(cancelLayoutParams);
                adView.cancelButton.setOnClickListener(adView);
            }
        }
        // Returning false cancels this draw pass, so the new widths take effect on the next one.
        return false;
    }

}
