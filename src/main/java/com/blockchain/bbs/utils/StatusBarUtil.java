/*
 * Tints the status bar, scaling the colour's own alpha by a factor, and does nothing before
 * Android 5.0.
 */
package com.blockchain.bbs.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour.
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色，alpha 为 0..1 的不透明度（Android 5.0 起）
     */
    public static void setStatusColor(Window window, int color, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // alpha is clamped to 0..1 and multiplies the colour's alpha: 0xFF with 0.5 gives
        // round(127.5) = 128.
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        // setStatusBarColor only takes effect with the translucent flag cleared and system bar
        // background drawing enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
