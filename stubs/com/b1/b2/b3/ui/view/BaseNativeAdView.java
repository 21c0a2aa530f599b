// Stand-in for the ad SDK's native ad view (BaseNativeAdView in the ad plumbing the app calls): a
// frame holding the ad's action and cancel buttons. As ads never fill, nothing is ever bound to it.
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class BaseNativeAdView extends FrameLayout implements View.OnClickListener {
    public View actionButton;
    public View cancelButton;

    public BaseNativeAdView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            setVisibility(View.GONE);
        }
    }
}
