/*
 * Small helpers shared across screens: toasts, a click throttle, MD5 hex, masking of phone numbers
 * and emails, package version lookup, dp and screen sizes, clipboard access, an install intent, an
 * input length counter and a custom reward toast. Methods without a Context parameter take
 * resources and services from the object returned by AppEnter.getInstance(), so that object must
 * exist before they are called. The only mutable state is the click throttle's static timestamp,
 * guarded by the class lock of the synchronized method.
 */
package com.blockchain.bbs.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blockchain.bbs.app.AppEnter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: toasts, clicks, md5, sizes, clipboard, version and install.
 */
public class AppUtil {

    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starts 500 ms in the past so the first isFastClick call is always allowed, because
     * elapsedRealtime is never negative.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    public static void showToast(String msg) {
        Toast.makeText(AppEnter.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否允许这次点击：距上次允许的点击至少 500 毫秒时为 true
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or unblock clicks.
        long now = SystemClock.elapsedRealtime();
        // Only an allowed click moves the timestamp, so rejected taps do not extend the wait:
        // allowed at 1000, taps at 1300 and 1499 are rejected, a tap at 1500 is allowed.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * 小写十六进制的 md5（UTF-8）
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so -1 prints as "ff", and %02x pads
                // to two digits, so the 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 拍照或压缩图片用的文件名
     */
    public static String getPhotoFileName() {
        // The quoted 'IMG' is literal text; millisecond precision keeps names apart for pictures
        // taken within the same second.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    /**
     * 隐藏手机号中间四位、邮箱用户名的后半部分；其他文字原样返回
     */
    public static String hidePhone(String text) {
        if (text == null) {
            return "";
        }
        if (AbStrUtil.isMobile(text)) {
            // Keeps the first three and last four digits: 13812345678 becomes 138****5678.
            return text.substring(0, 3) + "****" + text.substring(7);
        }
        int at = text.indexOf('@');
        // Text with no '@', or starting with '@', falls through unchanged; no email format check
        // is made here.
        if (at > 0) {
            int keep = Math.max(1, at / 2);
            return text.substring(0, keep) + "****" + text.substring(at);
        }
        return text;
    }

    public static void setRightDrawables(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public static void setLeftDrawables(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 here, and "" in getVersion, are returned when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppEnter.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int dip2px(float dp) {
        float density = AppEnter.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 rather than 4.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStateBar() {
        Resources resources = AppEnter.getInstance().getResources();
        // The platform dimension is looked up by name; id 0 means it is not there and the method
        // returns 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getDisplayHeight() {
        return AppEnter.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 打开安装界面
     */
    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI of the APK path with the package-archive MIME type lets the system installer
        // handle it.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held; "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        showToast("已复制到剪贴板");
    }

    /**
     * 剪贴板中的文字，没有时为 ""
     */
    public static String getClipText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText also turns URI or intent items into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static boolean isNetworkAvailable() {
        // Delegates to NetworkUtil with the application context.
        return NetworkUtil.getNetWorkState(AppEnter.getInstance());
    }

    /**
     * 限制输入长度为 max，并在 counter 中显示 "已输入/max"
     */
    public static void limitEditLength(EditText editText, final TextView counter, final int max) {
        // setFilters replaces any filters already on the field with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // Set once now because the watcher only runs on later edits.
        counter.setText(editText.length() + "/" + max);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(s.length() + "/" + max);
            }
        });
    }

    /**
     * 居中显示积分奖励，如 "+5" 和 "阅读积分奖励"
     */
    public static void showReadIntegralToast(Activity activity, String score, String label) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dip2px(16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Translucent black background with rounded corners, sizes converted from dp.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dip2px(8));
        layout.setBackground(background);

        TextView tvScore = new TextView(activity);
        tvScore.setTextColor(Color.parseColor("#FFC107"));
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tvScore.setText(score);
        layout.addView(tvScore);

        TextView tvLabel = new TextView(activity);
        tvLabel.setTextColor(Color.WHITE);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvLabel.setText(label);
        layout.addView(tvLabel);

        // The layout built above replaces the toast's default text view, and the toast is centred
        // on screen.
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
