/*
 * Builds an update prompt from the fragment_update_dialog layout, fills the version line from the
 * Serializable UpdateBean stored under the "updatebean" argument, and wires the two buttons; the
 * listener is supplied separately through setListener.
 */
package com.blockchain.bbs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.UpdateBean;

/**
 * Offers the new version given as the "updatebean" argument. "立即更新" calls the listener and
 * closes; "以后再说" only closes.
 */
public class UpdateDialogFragment extends DialogFragment {

    /**
     * A plain field, not saved with the arguments, so a fragment recreated by the system has no
     * listener until setListener is called again, and confirm then only closes.
     */
    private OnConfirmDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_update_dialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        TextView tvNewVersion = view.findViewById(R.id.tvNewVersion);
        UpdateBean updateBean = getArguments() == null ? null
                : (UpdateBean) getArguments().getSerializable("updatebean");
        // Without arguments or without the bean, the version text keeps whatever the layout sets.
        if (updateBean != null) {
            tvNewVersion.setText("最新版本：" + updateBean.getNewVersion());
        }
        view.findViewById(R.id.btnUpdateCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btnUpdateConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        return dialog;
    }

    public void setListener(OnConfirmDialogListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmDialogListener {
        void onConfirm();
    }
}
