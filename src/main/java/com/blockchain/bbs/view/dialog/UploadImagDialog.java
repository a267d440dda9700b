/*
 * Returns an unshown AlertDialog.Builder listing the items under a title; taps go to the listener.
 */
package com.blockchain.bbs.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * List dialog for picking the photo source (camera or album).
 */
public class UploadImagDialog {

    public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
                                                           DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The listener gets the tapped item's index in items as its which argument.
        builder.setItems(items, listener);
        return builder;
    }
}
