package com.blockchain.bbs.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blockchain.bbs.R;

/**
 * Bottom menu offering to unbind the authenticator. Item clicks go to the given listener; cancel or a tap on the
 * dimmed area closes it. It wraps a PopupWindow rather than extending it: PopupWindow also has a
 * hidden showAtLocation(IBinder, ...) that makes showAtLocation(findViewById(..), ...) ambiguous
 * against the full framework classes.
 */
public class SelectPicPopupWindowDialog {

    private final PopupWindow popupWindow;

    public SelectPicPopupWindowDialog(Activity context, View.OnClickListener itemsOnClick) {
        View view = View.inflate(context, R.layout.popup_select_pic, null);
        view.findViewById(R.id.googleAuth).setOnClickListener(itemsOnClick);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        view.findViewById(R.id.tvSelectPicCancel).setOnClickListener(close);
        view.setOnClickListener(close);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
