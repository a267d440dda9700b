/*
 * Turns raw scroll position changes into listener events: one start per scroll, up or down on each
 * step, top and bottom hits, and an end once movement stops. Every change cancels and re-posts a
 * delayed end check, while touch events track whether a finger is down so a paused drag is not
 * ended early. Nothing is reported while no listener is set.
 */
package com.blockchain.bbs.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * NestedScrollView that reports when scrolling starts and ends (a finger still down, or a fling
 * still running, keeps it going), its direction, and reaching the top or the bottom.
 */
public class MyNestedScrollView extends NestedScrollView {

    /**
     * Scrolling counts as ended when the position has not changed for this long.
     */
    private static final long END_DELAY = 100L;

    private OnScrollStateListener onScrollStateListener;
    private boolean scrolling;
    private boolean touching;

    /**
     * Ends the scroll only if one is under way and no finger is down; otherwise it does nothing
     * and waits to be posted again.
     */
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (scrolling && !touching) {
                scrolling = false;
                if (onScrollStateListener != null) {
                    onScrollStateListener.onScrollEnd();
                }
            }
        }
    };

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStateListener(OnScrollStateListener onScrollStateListener) {
        this.onScrollStateListener = onScrollStateListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollStateListener == null) {
            return;
        }
        // The flag makes onScrollStart fire once per scroll until endCheck clears it.
        if (!scrolling) {
            scrolling = true;
            onScrollStateListener.onScrollStart();
        }
        if (t > oldt) {
            onScrollStateListener.onScrollDown();
        } else if (t < oldt) {
            onScrollStateListener.onScrollUp();
        }
        if (t <= 0) {
            onScrollStateListener.onScrollTop();
        } else {
            View child = getChildAt(0);
            // Bottom is reached when the offset plus the visible content height covers the child:
            // t 900, height 1000, no padding and child 1900 gives 1900 >= 1900.
            if (child != null && t + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getMeasuredHeight()) {
                onScrollStateListener.onScrollBottom();
            }
        }
        // Cancel then re-post, so the end fires END_DELAY after the last change.
        removeCallbacks(endCheck);
        postDelayed(endCheck, END_DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // An end check that ran while the finger was down did nothing, so lifting posts it
                // again; a following fling keeps re-posting it through onScrollChanged.
                if (scrolling) {
                    removeCallbacks(endCheck);
                    postDelayed(endCheck, END_DELAY);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending check so it cannot run after the view leaves the window.
        removeCallbacks(endCheck);
        super.onDetachedFromWindow();
    }

    public interface OnScrollStateListener {
        void onScrollStart();

        void onScrollEnd();

        void onScrollUp();

        void onScrollDown();

        void onScrollTop();

        void onScrollBottom();
    }
}
