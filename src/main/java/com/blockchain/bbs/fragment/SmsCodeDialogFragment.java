/*
 * Shows a modal dialog where the user types an SMS code for the phone number passed in the
 * "phone_number" argument. Confirm sends the code to RequestUtils.checkSmsCode, and only a
 * successful reply dismisses the dialog and hands the code to the registered
 * OnConfirmDialogListener. A 60-second TimeCount starts when the dialog is built and keeps
 * tvGetSmsCode disabled while it counts down; onDestroy cancels it.
 */
package com.blockchain.bbs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;

import okhttp3.Call;
import okhttp3.Response;

public class SmsCodeDialogFragment extends DialogFragment {

    TextView tvSendTxt;
    TextView tvGetSmsCode;
    EditText etSmsCode;
    Button btnConfirm;
    private TimeCount timeCount;
    private String phoneNumber = "";
    private OnConfirmDialogListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to DialogFragment; the visible content is the view that onCreateDialog builds and
        // attaches to the AlertDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The layout must contain all four ids looked up below; a missing btnConfirm leaves a null
        // reference that fails at setOnClickListener.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_share_news_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Only taps outside are blocked; the back key can still cancel, because the fragment's
        // cancelable flag is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        tvSendTxt = (TextView) view.findViewById(R.id.tvSendTxt);
        tvGetSmsCode = (TextView) view.findViewById(R.id.tvGetSmsCode);
        etSmsCode = (EditText) view.findViewById(R.id.etSmsCode);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no phone number the click does nothing and shows no message.
                if (AbStrUtil.isEmpty(phoneNumber)) {
                    return;
                }
                // Trimming applies only to this emptiness check; the untrimmed text is sent and
                // handed on, so "1234 " goes out with its trailing space.
                if (AbStrUtil.isEmpty(etSmsCode.getText().toString().trim())) {
                    AppUtil.showToast(getResources().getString(R.string.enter_verification_code));
                    return;
                }
                RequestUtils.checkSmsCode(phoneNumber, etSmsCode.getText().toString(), new HttpCallBack<String>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, String data) {
                        // The dialog is dismissed before the listener runs, so the listener sees
                        // it already closing; the code is still read from the retained EditText.
                        dismiss();
                        if (listener != null) {
                            listener.onConfirm(etSmsCode.getText().toString());
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        // The dialog stays open on failure so the user can correct the code and
                        // confirm again.
                        AppUtil.showToast(message);
                    }
                });

            }
        });

        // 60000 ms in total with a tick every 1000 ms, so the label counts down about once per
        // second.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        // Arguments must be set before the dialog is shown; the value is read before any click can
        // happen, so setting it after the timer starts is harmless.
        phoneNumber = getArguments().getString("phone_number");
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching a destroyed view, and clearing the field
        // makes a repeated onDestroy a no-op.
        if (null != timeCount) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (null != tvGetSmsCode) {
                tvGetSmsCode.setText("获取验证码");
                tvGetSmsCode.setEnabled(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != tvGetSmsCode) {
                tvGetSmsCode.setEnabled(false);
                // Integer division truncates, so 59999 ms remaining shows as "59s".
                tvGetSmsCode.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }

    public OnConfirmDialogListener getListener() {
        return listener;
    }

    public void setListener(OnConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the code exactly as typed, untrimmed, and only after the server has accepted it.
     */
    public interface OnConfirmDialogListener {
        void onConfirm(String smsCode);
    }
}
