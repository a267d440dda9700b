/*
 * A fixed explanatory dialog from the dialog_reward_explain layout, closed by its close button or
 * by back, and sized to most of the screen width.
 */
package com.blockchain.bbs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blockchain.bbs.R;

/**
 * Explains how recommending friends is rewarded (the rule link on the recommend-code screen).
 */
public class RewardExplainDialog extends Dialog {

    public RewardExplainDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_reward_explain, null);
        setContentView(view);
        // The close text is the only control; dismiss keeps the dialog object, so the same
        // instance can be shown again.
        view.findViewById(R.id.tvRewardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 85% of the screen width, e.g. 1080 px gives 918 px, with the height taken from the
            // content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
