package com.b1.b2.b3.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b1.b2.b3.R;

import defaultpackage.StarEvaluator;
import defaultpackage.StringDecoder;
import defaultpackage.StarUpdateListener;
import defaultpackage.RainHandler;
import defaultpackage.StarEndListener;
import defaultpackage.RainTicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarRainView extends RelativeLayout {
    // 最大旋转角度
    private static final float MAX_ROTATION = 140;
    // 星星初始位置
    private float maxStartX, maxStartY, minStartX, minStartY;
    // 产生X,Y坐标
    private float xSpawnMid, xSpawnLimit;
    // 初始水平位置
    private float initialOffset;
    // 高度的一半
    private float halfHeight;
    // 星星大小
    private float starSize;
    // 底部
    private float bottomBound;
    // 动画集合
    private List<ValueAnimator> animators;
    // 画笔
    private Paint paint;
    // 可用
    private boolean running = true;
    // 剪裁高度
    private float clipTop;
    // 定时任务
    private Runnable tickRunnable = new RainTicker(this);
    @SuppressLint("HandlerLeak")
    private Handler handler = new RainHandler(this);
    private Context context;
    // 星星图片容器
    private Drawable[] starDrawables;
    // 屏幕宽高
    private int screenWidth, screenHeight;

    // 供外部回调访问
    public static boolean isRunning(StarRainView view) {
        return view.running;
    }

    public static Handler getRainHandler(StarRainView view) {
        return view.handler;
    }

    public static void triggerSpawn(StarRainView view) {
        view.spawnStar();
    }

    public StarRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        ScreenMetrics.refresh(context);

        // 随机星星
        int[] starArray = {R.drawable.star_rain};
        Random ran = new Random();
        int starIndex = ran.nextInt(starArray.length);
        Drawable starDrawable = getResources().getDrawable(starArray[starIndex]);
        // 添加三种颜色的星星
        starDrawables = new Drawable[3];
        starDrawables[0] = starDrawable;
        starDrawables[0].setColorFilter(0xFFFBC002, PorterDuff.Mode.SRC_IN);
        starDrawables[1] = createScaledDrawable(context, starDrawable, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
        starDrawables[1].setColorFilter(0xFFFDF202, PorterDuff.Mode.SRC_IN);
        starDrawables[2] = createScaledDrawable(context, starDrawable, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
        starDrawables[2].setColorFilter(0xFF80CBC4, PorterDuff.Mode.SRC_IN);
        // 获取屏幕宽高
        screenWidth = ScreenMetrics.getScreenWidth(context);
        screenHeight = ScreenMetrics.getScreenHeight(context);
        // 最小开始X坐标
        minStartX = screenWidth * 0.6f;
        // 最大开始X坐标
        maxStartX = screenWidth * 2.2f;
        // 最大开始Y坐标
        maxStartY = -starDrawable.getIntrinsicHeight() * 1.1f;
        // 最小开始Y坐标
        minStartY = -starDrawable.getIntrinsicHeight() * 1.1f;
        // X坐标间隔段
        xSpawnMid = (screenWidth * 1.0f + maxStartX) / 4;
        xSpawnLimit = xSpawnMid;
        // 初始位移
        initialOffset = 0;
        // 中间的位移线
        halfHeight = screenHeight / 2f;
        // 星星高度
        starSize = screenHeight / 5;
        // 底部的位移线
        bottomBound = screenHeight / 1.2f;
        // 动画集合
        animators = new ArrayList<ValueAnimator>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Porter-Duff绘图模式图像合成技术
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private void spawnStar() {
        StarTrajectory trajectory = new StarTrajectory(
                // 开始X坐标
                randomBetween(minStartX, maxStartX),
                // 开始Y坐标
                randomBetween(maxStartY, minStartY),
                // 分布比例
                randomBetween(xSpawnMid, xSpawnLimit),
                // 中间位移线
                halfHeight,
                // 星星高度
                starSize);
        ImageView star = new ImageView(context);
        star.setBackgroundDrawable(starDrawables[(int) randomBetween(0, 2)]);
        // 设置旋转
        star.setRotation(-MAX_ROTATION);
        // 设置纵向缩放
        star.setScaleY((float) (0.4 + (0.6 * Math.random())));
        animateStar(star, trajectory);
    }

    private float randomBetween(float min, float max) {
        return (float) (Math.random() * (max - min + 1)) + min;
    }

    @SuppressLint("NewApi")
    private void animateStar(View targetStar, StarTrajectory trajectory) {
        // 布局参数
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = -screenWidth / 2;
        // 添加流星
        addView(targetStar, lp);
        ValueAnimator animator = new ValueAnimator();
        animators.add(animator);
        // 持续时长
        animator.setDuration(3000);
        // 初始化动画
        animator.setObjectValues(new PointF(trajectory.startX, trajectory.startY));
        // 线性插补器
        animator.setInterpolator(new LinearInterpolator());
        float alpha = (float) (0 + 1.3 * Math.random());
        // 设置数值加载器
        animator.setEvaluator(new StarEvaluator(this, trajectory, alpha));
        animator.addListener(new StarEndListener(this, targetStar));
        // 开始
        animator.start();

        // 刷新数值
        animator.addUpdateListener(new StarUpdateListener(this, targetStar));
    }

    private BitmapDrawable createScaledDrawable(Context context, Drawable drawable, int destWidth, int destHeight) {
        BitmapDrawable newDrawable = null;
        if (drawable != null) {
            final int width = drawable.getIntrinsicWidth();
            final int height = drawable.getIntrinsicHeight();
            Bitmap d = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : drawableToBitmap(drawable);
            Matrix m = new Matrix();
            m.postScale((float) destWidth / width, (float) destHeight / height);
            Bitmap scaled = Bitmap.createBitmap(d, 0, 0, width, height, m, true);
            newDrawable = new BitmapDrawable(context.getResources(), scaled);
        }
        return newDrawable;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            try {
                bitmap = Bitmap.createBitmap(
                        w, h,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                // 内存不足时返回null
                return bitmap;
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    // 拦截所有触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    // 返回true表示消费所有触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipTop > 0) {
            int restoreTo = canvas.saveLayer(0, 0, screenWidth, screenHeight, null,
                    Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawRect(0, clipTop, screenWidth, screenHeight, paint);
            canvas.restoreToCount(restoreTo);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public class StarTrajectory {
        public float startX, startY, centerX, centerY, spread;

        public StarTrajectory(float startX, float startY, float spread,
                              float centerX, float centerY) {
            super();
            this.startX = startX;
            this.startY = startY;
            this.spread = spread;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }

    static class ScreenMetrics {// 屏幕工具
        public static float density = 1.0F;// 密度
        public static float scaledDensity;
        public static int densityDpi;
        public static int screenWidth = -1;
        public static int screenHeight = -1;
        public static int realWidth = -1;
        public static int realHeight = -1;
        public static int touchSlop;
        public static float cachedDensityX = -1;
        public static float cachedDensityY = -1;

        @SuppressLint("NewApi")
        public synchronized static void refresh(Context context) {
            if (context != null && context.getResources() != null) {
                // 显示指标
                // 表示屏幕信息的类，包括屏幕的密度信息、像素信息等。
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                density = displayMetrics.density;
                scaledDensity = displayMetrics.scaledDensity;
                densityDpi = displayMetrics.densityDpi;
                Display display = ((WindowManager) context.getSystemService(StringDecoder.decode(""))).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                // 屏幕宽高信息
                display.getMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
                try {
                    // 反射方法
                    Class<?> displayClass = Class.forName(StringDecoder.decode(""));
                    Point point = new Point();
                    displayClass.getMethod(StringDecoder.decode(""), Point.class).invoke(display, point);
                    realWidth = point.x;
                    realHeight = point.y;
                } catch (Throwable e) {
                    e.printStackTrace();
                    realWidth = screenWidth;
                    realHeight = screenHeight;
                }
                try {
                    // 获取配置信息
                    ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
                    if (viewConfiguration != null) {
                        touchSlop = viewConfiguration.getScaledTouchSlop();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        public static int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        public static int getScreenHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
