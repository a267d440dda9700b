/*
 * Builds an AlertDialog around the fragment_register_dialog layout; its close button dismisses the
 * fragment, and taps outside are ignored.
 */
package com.blockchain.bbs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.blockchain.bbs.R;

/**
 * Shown once after registration: welcomes the new user and points at the TB rewards. The button
 * closes it.
 */
public class RegisterDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getActivity() must be non-null here, which holds while the fragment is attached and
        // creating its dialog.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_register_dialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.btnRegisterClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's dismiss removes the fragment as well as the dialog, so back stack
                // and state stay consistent.
                dismiss();
            }
        });
        return dialog;
    }
}
