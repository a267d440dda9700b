/*
 * Builds and shows a one-off message dialog in a single static call: the three texts go into the
 * dialog_common layout, each button closes the dialog and then calls the matching listener method,
 * and the window is sized to a share of the screen width.
 */
package com.blockchain.bbs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blockchain.bbs.R;

/**
 * A message with a cancel and a confirm button. Either button closes it.
 */
public class CommonDialog {

    public static void show(Context context, String msg, String cancelText, String okText,
                            final DialogClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_common, null);
        TextView tvMsg = view.findViewById(R.id.tvCommonMsg);
        TextView tvCancel = view.findViewById(R.id.tvCommonCancel);
        TextView tvConfirm = view.findViewById(R.id.tvCommonConfirm);
        tvMsg.setText(msg);
        tvCancel.setText(cancelText);
        tvConfirm.setText(okText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs; a null listener makes the
                // button only close it.
                dialog.dismiss();
                if (listener != null) {
                    listener.doCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.doConfirm();
                }
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 80% of the screen width, e.g. a 1080 px wide screen gives 864 px, with the height
            // following the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Only doConfirm must be written; doCancel does nothing unless overridden.
     */
    public abstract static class DialogClickListener {

        public abstract void doConfirm();

        public void doCancel() {
        }
    }
}
