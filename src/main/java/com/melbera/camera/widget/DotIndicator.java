/*
 * A horizontal row of DotView children that cross-fades the colours of two neighbouring dots while
 * the pager scrolls. It receives EntranceBtnViewPager page events, and only scroll events change
 * anything; selection and state changes do nothing.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 点指示器控件
 *
 */
public class DotIndicator extends LinearLayout implements EntranceBtnViewPager.OnPageChangeListener{

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotIndicator(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,int positionOffsetPixel) {
        // Children must be DotView in page order for the casts below. On the last page there is no
        // right neighbour, so nothing changes. E.g. position 1 with offset 0.25 gives dot 1 ratio
        // 0.75 and dot 2 ratio 0.25.
        View left=getChildAt(position);
        View right=getChildAt(position+1);
        if(left!=null && right!=null){
            ((DotView)left).setRatio(1.0f-positionOffset);
            ((DotView)right).setRatio(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int section) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
