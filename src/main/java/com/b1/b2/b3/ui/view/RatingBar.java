package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.b1.b2.b3.R;

public class RatingBar extends View {

    private Paint paint;
    private int measuredWidth;
    private int measuredHeight;
    private PaintFlagsDrawFilter drawFilter;
    private Bitmap fullStar;
    private Bitmap halfStar;
    private Bitmap emptyStar;
    private Rect destRect;
    private int starSpacing = 4;
    private int starSize;
    private int maxRating = 5;
    private float rating = maxRating;
    
    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initResources() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        fullStar = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_ad_star);
        halfStar = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_star_half);
        emptyStar = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_star_blank);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        setMaxRating(maxRating);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        destRect = new Rect(0, 0, starSize, starSize);

        canvas.setDrawFilter(drawFilter);
        destRect.left = (measuredWidth - starSize * maxRating - (maxRating - 1) * starSpacing) / 2;
        destRect.right = destRect.left + starSize;
        for (int i = 0; i < maxRating; i++) {
            if (i > 0) {
                destRect.left = destRect.right + starSpacing;
                destRect.right = destRect.left + starSize;
            }
            if (i + 0.5f <= rating) {
                if (i + 1 > rating) {
                    canvas.drawBitmap(halfStar, null, destRect, paint);
                } else {
                    canvas.drawBitmap(fullStar, null, destRect, paint);
                }
            } else {
                canvas.drawBitmap(emptyStar, null, destRect, paint);
            }
        }
    }

    public void setRating(float rating) {
        this.rating = rating;
        postInvalidate();
    }

    public void setMaxRating(int max) {
        maxRating = max;
        starSize = Math.min((measuredWidth - (maxRating - 1) * starSpacing) / maxRating, measuredHeight);
    }
}
