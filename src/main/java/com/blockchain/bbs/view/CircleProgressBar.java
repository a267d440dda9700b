/*
 * Draws a draggable circular progress indicator: a filled disc, an outline ring, a progress arc
 * starting at the top, and a picture in the middle. XML attributes set the colors, widths,
 * maximum, initial progress and whether to animate. With animation on, the first onDraw sets the
 * target aside, resets progress to zero and starts a Handler loop that raises it through
 * setProgress, whose postInvalidate triggers each redraw. Touch events drag the view within the
 * screen bounds and report a click through OnClickListener only when the finger lifts at the exact
 * press position.
 */
package com.blockchain.bbs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blockchain.bbs.R;
import com.blockchain.bbs.utils.LogUtil;

public class CircleProgressBar extends View {
    //第一个圆的颜色
    private int CircleColor;
    //ring颜色
    private int ringColor;
    //进度圆弧的颜色
    private int CircleProgressColor;
    //圆环的宽度
    private float CircleProgressWidth;
    //进度圆弧的宽度
    private float ringWidth;
    //外圆边缘到圆环的距离
    private int ProgressPadding;
    //最大进度
    private int ProgressMax;
    private String mArcText = "收益";
    private int textSize;
    private int style;
    //进度条的进度
    private int progress;
    //动画的步数 值越大转动越慢
    private int speed = 100;
    /**
     * Fractional accumulator for the start animation. progressStep is the step added per tick.
     */
    private double animatedProgress = 0;
    //临时进度 设置一次
    private int temporaryProgress = 0;
    /**
     * Amount added to animatedProgress on each tick; it is set once in onDraw.
     */
    private double progressStep = 0;
    //是否刚启动
    private boolean isFirst = true;
    //是否进行动画
    private boolean animation;

    /**
     * 添加点击事件监听器
     */
    private OnClickListener clickListener;

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each message is one animation tick. While speed is still non-negative, the handler counts
     * speed down, adds progressStep and reposts itself after 10 ms, so the default speed of 100
     * gives 101 ticks. Once speed reaches -1, it drops pending messages and stops. Speed is never
     * reset, so the animation runs at most once per instance.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (speed >= 0) {
                speed--;
                animatedProgress += progressStep;
                // Snaps to the stored target so a rounded double sum cannot overshoot it. For
                // example, with target 50 and step 0.5, tick 100 reaches 50.0 and sets 50.
                if (animatedProgress >= temporaryProgress) {
                    progress = temporaryProgress;
                } else {
                    progress = (int) animatedProgress;
                }
                // setProgress clamps the value and posts an invalidate, so each tick redraws the
                // arc.
                setProgress(progress);
                mHandler.sendEmptyMessageDelayed(1, 10);
            } else {
                mHandler.removeMessages(1);
            }
        }

    };

    private Paint mPaint;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        // Each attribute falls back to the default shown when XML omits it. The TypedArray is
        // recycled once reading is done.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBarStyle);
        //获取自定义属性和默认值
        CircleColor = mTypedArray.getColor(R.styleable.CircleProgressBarStyle_cpbCircleColor, Color.parseColor("#bbbaf4"));
        ringColor = mTypedArray.getColor(R.styleable.CircleProgressBarStyle_cpbRingColor, Color.parseColor("#8787dd"));
        CircleProgressColor = mTypedArray.getColor(R.styleable.CircleProgressBarStyle_cpbCircleProgressColor, Color.WHITE);
        CircleProgressWidth = mTypedArray.getFloat(R.styleable.CircleProgressBarStyle_cpbRingBorderWidth, 16);
        ringWidth = mTypedArray.getFloat(R.styleable.CircleProgressBarStyle_cpbRingProgressWidth, 8);
        ProgressMax = mTypedArray.getInteger(R.styleable.CircleProgressBarStyle_cpbMax, 100);
        textSize = mTypedArray.getInteger(R.styleable.CircleProgressBarStyle_cpbTextSize, 40);
        style = mTypedArray.getInt(R.styleable.CircleProgressBarStyle_cpbStyle, 1);
        progress = mTypedArray.getInteger(R.styleable.CircleProgressBarStyle_cpbProgress, 0);
        ProgressPadding = mTypedArray.getInteger(R.styleable.CircleProgressBarStyle_cpbProgressPadding, 16);
        animation = mTypedArray.getBoolean(R.styleable.CircleProgressBarStyle_cpbAnimation, false);
        mTypedArray.recycle();

        initView(context);
    }

    private int screenWidth;
    private int screenHeight;
    int statusBarHeight = -1;//状态栏高度

    /**
     * Caches the screen size and status bar height that onTouchEvent uses as drag limits. If the
     * system dimen is not found, statusBarHeight stays -1 and the bottom limit becomes
     * screenHeight + 1.
     */
    private void initView(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        //获取视图中心
        int circle_x = getWidth() / 2;

        //创建第一个园的画笔
        Paint paint = new Paint();
        //设置圆的颜色
        paint.setColor(CircleColor);
        //设置实心
        paint.setStyle(Paint.Style.FILL);
        //去锯齿
        paint.setAntiAlias(true);
        //外圆半径
        int radiusOut = circle_x;
        //画第一个圆
        canvas.drawCircle(circle_x, circle_x, radiusOut, paint);

        //画ring
        //创建ring的画笔
        Paint ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(CircleProgressWidth);
        ringPaint.setAntiAlias(true);

        // The outline ring sits ProgressPadding pixels inside the disc edge. All centers and radii
        // come from the width alone, so the drawing fills the top width-by-width square.
        int radiusRing = circle_x - ProgressPadding;

        canvas.drawCircle(circle_x, circle_x, radiusRing, ringPaint);

        //画圆弧 ，画园环
        RectF rf = new RectF(16, 16, getWidth() - 16, getWidth() - 16);
        // The arc uses the shared mPaint with round caps. Its bounds are a fixed 16 px inset,
        // independent of ProgressPadding.
        mPaint.setColor(CircleProgressColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        //如果需要动画
        if (animation && isFirst) {
            // Only the first draw with animation on starts the loop; isFirst stops the redraws
            // that each tick posts from restarting it.
            isFirst = false;
            // The step comes from the initial progress before it is zeroed, for example 50 / 100 =
            // 0.5 per tick.
            progressStep = (double) progress / speed;
            Log.e("增量", progressStep + "");
            temporaryProgress = progress;
            progress = 0;
            mHandler.sendEmptyMessage(1);
        }
        //根据进度画圆弧
        canvas.drawArc(rf, -90, 360 * progress / ProgressMax, false, mPaint);

        //画中间的图片
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.paper);
        // The picture is decoded on every draw and scaled into a square inset 30 px from the
        // edges.
        RectF rectF = new RectF(30, 30,
                getWidth() - 30, getWidth() - 30);
        canvas.drawBitmap(bitmap, null, rectF, mPaint);

    }

    public int getCircleColor() {
        return CircleColor;
    }

    public void setCircleColor(int circleColor) {
        CircleColor = circleColor;
    }


    public int getCircleProgressColor() {
        return CircleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        CircleProgressColor = circleProgressColor;
    }

    public float getCircleProgressWidth() {
        return CircleProgressWidth;
    }

    public void setCircleProgressWidth(float circleProgressWidth) {
        CircleProgressWidth = circleProgressWidth;
    }

    public int getProgressPadding() {
        return ProgressPadding;
    }

    public void setProgressPadding(int progressPadding) {
        ProgressPadding = progressPadding;
    }

    public int getProgressMax() {
        return ProgressMax;
    }

    public void setProgressMax(int progressMax) {
        // Values of zero or below are ignored, which keeps the divisor nonzero in onDraw's sweep
        // of 360 * progress / ProgressMax. That sweep uses integer math, so progress 25 of 100
        // sweeps 90 degrees.
        if (progressMax > 0) {
            this.ProgressMax = progressMax;
        }
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Negative values are ignored but still trigger a redraw, and values above ProgressMax are
        // clamped to it. postInvalidate lets the Handler loop or any other thread request the
        // redraw.
        if (progress >= 0) {
            this.progress = progress > ProgressMax ? ProgressMax : progress;
        }
        postInvalidate();
    }

    /**
     * 是否需要动画
     *
     * @return
     */
    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    private int rawX; // 触点相对于屏幕的X坐标
    private int rawY; // 触点相对于屏幕的Y坐标
    private int rawUpX; // 触点相对于屏幕的X坐标
    private int rawUpY; // 触点相对于屏幕的Y坐标
    private int downX; // 触点相对于屏幕的X坐标
    private int downY; // 触点相对于屏幕的Y坐标
    /**
     * Returns true for every event so the view keeps receiving the whole gesture. ACTION_DOWN
     * records the press point, ACTION_MOVE drags the view and ACTION_UP may fire a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获取Action
        int action = event.getAction();
        switch (action) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                LogUtil.e("ACTION_DOWN>>x:" + rawX);
                LogUtil.e("ACTION_DOWN>>y:" + rawY);
                downX = rawX;
                downY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                rawUpX = (int) event.getRawX();
                rawUpY = (int) event.getRawY();
                LogUtil.e("ACTION_UP>>x:" + rawUpX);
                LogUtil.e("ACTION_UP>>y:" + rawUpY);
                int dx = Math.abs(downX-rawUpX);
                int dy = Math.abs(downY-rawUpY);
                LogUtil.e("MotionEvent.ACTION_UP>>>x:" + dx+"====y:"+dy);
                // A click fires only when the raw lift point equals the press point exactly; a
                // one-pixel difference suppresses it.
                if(dx == 0 && dy == 0 && clickListener != null){
                    clickListener.onClick();
                }
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // 计算移动的距
                int offX = moveX - rawX;
                int offY = moveY - rawY;
                // 调用layout方法来重新放置它的位置
                int left = getLeft() + offX;
                int right = getRight() + offX;
                int top = getTop() + offY;
                int bot = getBottom() + offY;

                // Edges are clamped in the order left, top, right, bottom, and each clamp keeps
                // the view's size. The bottom limit subtracts the status bar, for example 1920 −
                // 72 = 1848.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                if (top < 0) {
                    top = 0 ;
                    bot = top + getHeight();
                }
                if (right > screenWidth) {
                    right = screenWidth ;
                    left = right - getWidth();
                }
                if (bot > screenHeight - statusBarHeight) {
                    bot = screenHeight - statusBarHeight;
                    top = bot - getHeight();
                }
                //刷新视图
                layout(left, top, right, bot);
                // Offsets are incremental, so the reference point moves forward to this move's
                // position.
                rawX = moveX;
                rawY = moveY;
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 点击事件的接口
     */

    public interface OnClickListener {
        /**
         * 抬起位置与按下位置相同时调用
         */
        void onClick();
    }
}
