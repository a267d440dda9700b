package com.blockchain.bbs.dialog;

import android.app.Activity;
import android.view.View;

import com.blockchain.bbs.R;

/**
 * Bottom menu offering to unbind the authenticator. Item clicks go to the given listener; cancel or
 * a tap on the dimmed area closes it.
 */
public class SelectPicPopupWindowDialog extends ModifWindowDialog {

    public SelectPicPopupWindowDialog(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick, R.layout.popup_select_pic, R.id.tvSelectPicCancel, R.id.googleAuth);
    }
}
