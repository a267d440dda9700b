package com.blockchain.bbs.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blockchain.bbs.R;

/**
 * Bottom menu for the verification settings: login verification and password-change
 * verification. Item clicks go to the given listener; cancel or a tap on the
 * dimmed area closes it. It wraps a PopupWindow rather than extending it: PopupWindow also has a
 * hidden showAtLocation(IBinder, ...) that makes showAtLocation(findViewById(..), ...) ambiguous
 * against the full framework classes.
 */
public class ModifWindowDialog {

    private final PopupWindow popupWindow;

    public ModifWindowDialog(Activity context, View.OnClickListener itemsOnClick) {
        this(context, itemsOnClick, R.layout.popup_modif_window, R.id.tvModifCancel, R.id.loginModifSet, R.id.modifPwdSet);
    }

    /** A menu of this layout whose items go to the listener and whose cancel closes it. */
    protected ModifWindowDialog(Activity context, View.OnClickListener itemsOnClick, int layoutId, int cancelId, int... itemIds) {
        View view = View.inflate(context, layoutId, null);
        for (int id : itemIds) {
            view.findViewById(id).setOnClickListener(itemsOnClick);
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        view.findViewById(cancelId).setOnClickListener(close);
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
