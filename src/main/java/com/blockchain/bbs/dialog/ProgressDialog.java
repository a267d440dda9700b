package com.blockchain.bbs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blockchain.bbs.R;

/**
 * The loading dialog shown while a request runs. Only one is shown at a time; a show on another
 * activity replaces the one showing.
 */
public class ProgressDialog {

    private static final String DEFAULT_TITLE = "加载中...";

    private static Dialog dialog;
    private static Activity owner;
    private static TextView tvTitle;

    public static void show(Context context, String title) {
        Activity activity = findActivity(context);
        // A dialog needs a window of a live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = title == null ? DEFAULT_TITLE : title;
        if (dialog != null && owner == activity) {
            tvTitle.setText(text);
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return;
        }
        dismiss();
        View view = View.inflate(activity, R.layout.dialog_progress, null);
        tvTitle = view.findViewById(R.id.tvProgressTitle);
        tvTitle.setText(text);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        owner = activity;
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
        tvTitle = null;
    }

    /**
     * Called when an activity is destroyed: drops the dialog when its activity is gone, so the
     * static field does not keep that activity.
     */
    public static void destroyView() {
        if (owner != null && !owner.isFinishing() && !owner.isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
        tvTitle = null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
