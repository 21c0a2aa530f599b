/*
 * Vertical radio group whose items expand upward from its bottom edge and collapse back by sliding
 * and fading. onLayout stacks the children from the bottom, sets each child's slide distance and
 * binds its animators, kept in PickerLayoutParams, into the shared expand and collapse sets.
 * expand and collapse then start one set and cancel the other. Clicking an item collapses the
 * picker and records its index. Check changes are forwarded to the outside listener, and a repeat
 * click on the same item is forwarded by hand.
 */
package com.melbera.camera.ui.stash.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RadioGroup;

import defaultpackage.DimensionUtils;

public class GraffitiItemPicker extends RadioGroup implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The interpolators are static and shared by the animators of every picker instance.
     */
    private static Interpolator overshootInterpolator = new OvershootInterpolator();


    private static Interpolator strongDecelerateInterpolator = new DecelerateInterpolator(3f);

    private static Interpolator decelerateInterpolator = new DecelerateInterpolator();


    private OnCheckedChangeListener checkedListener;
    private int itemSpacing = DimensionUtils.dpToPx(9.0f);//pixels
    private boolean expanded;
    private int lastTaggedIndex;
    /**
     * Both sets stay empty until the first layout binds each child's animators into them.
     */
    private AnimatorSet expandSet = new AnimatorSet().setDuration(300);
    private AnimatorSet collapseSet = new AnimatorSet().setDuration(300);

    public GraffitiItemPicker(Context context) {
        super(context);
        registerListener();
    }

    public GraffitiItemPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListener();
    }

    private void registerListener() {
        super.setOnCheckedChangeListener(this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each child's tag holds its index, which onClick compares with and stores in
        // lastTaggedIndex.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTag(Integer.valueOf(i));
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        collapse();
        // A repeat click on the already-checked button does not change the group's check, so no
        // checked-change callback comes, and the listener is called here when the clicked index
        // equals the last one. lastTaggedIndex starts at 0, so a first click on item 0 also takes
        // this path.
        if (null != checkedListener && lastTaggedIndex == (Integer) v.getTag()) {
            checkedListener.onCheckedChanged(GraffitiItemPicker.this, v.getId());
        }
        lastTaggedIndex = (int) v.getTag();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (null != checkedListener) {
            checkedListener.onCheckedChanged(group, checkedId);
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes the picker to the widest child and to the children's heights plus spacing, with
        // children measured unconstrained and the incoming specs ignored. One average item slot is
        // then added: three 40px children with 9px spacing give 3 × 49 = 147, plus 147 / 3 = 49,
        // for a total of 196.
        int maxWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, 0, 0);
            if (child.getMeasuredWidth() > maxWidth) {
                maxWidth = child.getMeasuredWidth();
            }
            totalHeight += child.getMeasuredHeight() + itemSpacing;
        }
        // A zero total skips the division, so an empty picker never divides by a child count of
        // zero.
        if (totalHeight != 0) {
            totalHeight += totalHeight / getChildCount();
        }
        int finalMeasuredWidth = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        int finalMeasuredHeight = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(finalMeasuredWidth, finalMeasuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


        int finalHeight = bottom - top;
        int count = getChildCount();
        // Horizontal center of the picker, since right - left is its width.
        int centerX = (right - left) - getWidth() / 2;
        // Children are placed from last to first, starting one spacing above the bottom, so the
        // first child ends up at the top.
        int cursorY = finalHeight;
        cursorY -= itemSpacing;
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int childLeft = centerX - child.getMeasuredWidth() / 2;
            int childTop = cursorY - child.getMeasuredHeight();
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            // Distance from the child's top to the picker's bottom. Translating by it moves the
            // child fully below the bottom edge, which is its collapsed position.
            float childBottom = finalHeight - childTop;
            // A re-layout keeps the current state: collapsed children stay hidden and shifted
            // down, and expanded ones stay in place.
            child.setTranslationY(expanded ? 0 : childBottom);
            child.setAlpha(expanded ? 1 : 0);
            PickerLayoutParams lp = (PickerLayoutParams) child.getLayoutParams();
            // Slide distances are refreshed on every layout, so they follow the current sizes.
            lp.slideOutAnimator.setFloatValues(0, childBottom);
            lp.slideInAnimator.setFloatValues(childBottom, 0);

            // Targets are rebound on each layout, but the animators join the sets only once.
            lp.bindTarget(child);
            cursorY = childTop - itemSpacing;
        }

    }

    @Override
    protected PickerLayoutParams generateDefaultLayoutParams() {
        return new PickerLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public PickerLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PickerLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    protected PickerLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PickerLayoutParams(super.generateLayoutParams(p));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p);
    }

    public void collapse() {
        collapse(false);

    }

    public void collapse(boolean immediately) {
        if (expanded) {
            expanded = false;
            // The set's duration is applied to every animator in the set, so an immediate collapse
            // finishes at once. expandSet keeps the 300ms set at construction.
            collapseSet.setDuration(immediately ? 0 : 300);
            collapseSet.start();
            // The opposite set is canceled, so expansion and collapse do not keep running
            // together.
            expandSet.cancel();
        }
    }


    public void expand() {
        if (!expanded) {
            expanded = true;
            collapseSet.cancel();
            expandSet.start();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @return the index of the last clicked item
     */
    public int getCurrentPickerIndex() {
        return lastTaggedIndex;
    }

    /**
     * Per-child layout params that also hold the child's four animators. It is an inner class
     * because bindTarget adds these animators to the picker's expand and collapse sets.
     */
    class PickerLayoutParams extends LayoutParams {
        private ObjectAnimator slideInAnimator;
        private ObjectAnimator fadeInAnimator;
        private ObjectAnimator slideOutAnimator;
        private ObjectAnimator fadeOutAnimator;

        private boolean animationsBound;

        public PickerLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Slide values are left unset here; onLayout fills them in once the child's position
            // is known.
            slideInAnimator = new ObjectAnimator();
            fadeInAnimator = new ObjectAnimator();
            slideOutAnimator = new ObjectAnimator();
            fadeOutAnimator = new ObjectAnimator();

            // Expanding slides in with an overshoot and fades in with a deceleration, while
            // collapsing uses a stronger deceleration for both.
            slideInAnimator.setInterpolator(overshootInterpolator);
            fadeInAnimator.setInterpolator(decelerateInterpolator);

            slideOutAnimator.setInterpolator(strongDecelerateInterpolator);
            fadeOutAnimator.setInterpolator(strongDecelerateInterpolator);

            fadeOutAnimator.setProperty(View.ALPHA);
            fadeOutAnimator.setFloatValues(1, 0);
            fadeInAnimator.setProperty(View.ALPHA);
            fadeInAnimator.setFloatValues(0, 1);


            slideOutAnimator.setProperty(View.TRANSLATION_Y);
            slideInAnimator.setProperty(View.TRANSLATION_Y);


        }

        public void bindTarget(final View view) {
            fadeOutAnimator.setTarget(view);
            slideOutAnimator.setTarget(view);
            fadeInAnimator.setTarget(view);
            slideInAnimator.setTarget(view);

            // Keeps the same animators from being added to the sets again on every layout.
            if (!animationsBound) {
                toggleHardwareLayer(slideInAnimator, view);
                toggleHardwareLayer(slideOutAnimator, view);
                collapseSet.play(fadeOutAnimator);
                collapseSet.play(slideOutAnimator);


                expandSet.play(fadeInAnimator);
                expandSet.play(slideInAnimator);
                animationsBound = true;
            }
        }

        /**
         * Gives the view a hardware layer only while the animator runs, then removes it.
         */
        private void toggleHardwareLayer(Animator animator, final View view) {
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            });
        }


    }

}
