/*
 * Renders a view, or a scroll view's full content, into a new ARGB bitmap on a white background;
 * one shared instance serves all callers and holds no state.
 */
package com.blockchain.bbs.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

/**
 * Draws views into bitmaps (for sharing).
 */
public class View2BitmapUtil {

    private static final View2BitmapUtil instance = new View2BitmapUtil();

    private View2BitmapUtil() {
    }

    public static View2BitmapUtil getInstance() {
        return instance;
    }

    /**
     * 把视图画成图片；还没布局的视图先按内容大小测量
     */
    public Bitmap makeView2Bitmap(View view) {
        // A view not yet laid out is measured with no size limit and laid out at its measured size
        // so it has something to draw.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Sizes are kept at least 1 because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * ScrollView 的全部内容（包括滚出屏幕的部分）
     */
    public Bitmap scrollViewScreenShot(ScrollView scrollView) {
        int height = 0;
        // The bitmap height is the sum of the children's heights, not the scroll view's visible
        // height.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The scroll view shifts its children up by scrollY while drawing; shifting the canvas
        // down by the same amount puts the content's top at the bitmap's top.
        canvas.translate(0, scrollView.getScrollY());
        scrollView.draw(canvas);
        return bitmap;
    }
}
