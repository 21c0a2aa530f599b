package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b1.b2.b3.R;

import defaultpackage.DensityUtil;

public class DailySentenceView extends RelativeLayout {

    private static final int[] sentenceImages = new int[]{
            R.drawable.daily_sentence_bad,
            R.drawable.daily_sentence_i,
            R.drawable.daily_sentence_journey,
            R.drawable.daily_sentence_living,
            R.drawable.daily_sentence_the,
            R.drawable.daily_sentence_those,
            R.drawable.daily_sentence_youth,
    };

    protected ImageView icon;
    protected View adView;

    public DailySentenceView(Context context) {
        super(context);
    }

    public DailySentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailySentenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailySentenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.icon_daily_sentence);
        adView = findViewById(R.id.ad_daily_sentence);

        if (adView != null) {
            if (adView instanceof TextView) {
                String[] stringArray = getResources().getStringArray(R.array.dayly);
                int randomIndex = (int) (Math.random() * stringArray.length);
                ((TextView) adView).setText(stringArray[randomIndex]);
            } else if (adView instanceof ImageView) {
                int randomIndex = (int) (Math.random() * sentenceImages.length);
                ((ImageView) adView).setImageResource(sentenceImages[randomIndex]);
            }
        }
    }

    public void setHeightByDp(int dp) {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = DensityUtil.dpToPx(getContext(), dp);
        icon.setLayoutParams(params);
    }

}
