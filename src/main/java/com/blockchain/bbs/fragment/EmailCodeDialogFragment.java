/*
 * Dialog that collects a typed code, puts an image captcha in front of sending the mail code, and
 * reports the typed code to a listener once the server accepts the send. onCreateDialog builds the
 * views, starts a 60-second countdown on the get-code label and reads mailCode and other values
 * from the arguments. onCreateView, which DialogFragment calls after onCreateDialog, creates the
 * captcha dialog. Confirm shows that captcha dialog, whose answer and token go to bindEmail;
 * bindEmail calls the server, stores the returned token, then dismisses and notifies the listener.
 */
package com.blockchain.bbs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.dialog.ImgCodeDialog;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailCodeDialogFragment extends DialogFragment {
    TextView tvSendTxt;
    TextView tvGetSmsCode;
    EditText etSmsCode;

    Button btnConfirm;
    private TimeCount timeCount;
    private ImgCodeDialog imgCodeDialog;


    private String emailToken;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // Confirming the captcha passes its answer and token to bindEmail and closes the captcha
        // dialog at once, before the request returns.
        imgCodeDialog = new ImgCodeDialog(getContext());
        imgCodeDialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String imgCode, String codeToken) {
                bindEmail(imgCode, codeToken);
                imgCodeDialog.dismiss();

            }
        });


        // Returns the superclass view; the visible content is the AlertDialog from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_share_news_dialog, null);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        tvSendTxt = (TextView) view.findViewById(R.id.tvSendTxt);
        tvGetSmsCode = (TextView) view.findViewById(R.id.tvGetSmsCode);
        etSmsCode = (EditText) view.findViewById(R.id.etSmsCode);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no mailCode from the arguments the tap does nothing and shows no message.
                if (AbStrUtil.isEmpty(mailCode)) return;
                if (AbStrUtil.isEmpty(etSmsCode.getText().toString().trim())) {
                    AppUtil.showToast(getResources().getString(R.string.enter_verification_code));
                    return;
                }
                // Ask for the image captcha before sending the mail code
                imgCodeDialog.show();
            }
        });
        // 60 000 ms in total, one tick per 1 000 ms; it starts as soon as the dialog is built.
        timeCount = new TimeCount(60 * 1000, 1000);
        timeCount.start();

        // Arguments are required here; a missing key makes getString return null, replacing the
        // empty-string default.
        Bundle bundle = getArguments();
        fundCode = bundle.getString("fundCode");
        mailCode = bundle.getString("mailCode");
        token = bundle.getString("token");
        graphCode = bundle.getString("graphCode");
        return dialog;
    }

    private void bindEmail(String imgCode, String codeToken) {

        RequestUtils.sendMailCode(mailCode, imgCode, codeToken, new HttpCallBack<String>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {

                // A JSONException is only printed: emailToken keeps its old value, and the dialog
                // still closes and notifies the listener.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    emailToken = jsonObject.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismiss();
                if (listener != null) {
                    // The listener gets the typed code, not the server token.
                    listener.onConfirm(etSmsCode.getText().toString());
                }
            }

            @Override
            protected void onEror(Call call, int errorNo, String strMsg) {
                // On failure the dialog stays open, so the user can confirm again and get a new
                // captcha.
                AppUtil.showToast(strMsg);
            }
        });
    }


    private String mailCode = "";
    private String fundCode = "";
    private String token = "";
    private String graphCode = "";


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates the label after the fragment is
        // destroyed.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }

    }


    /**
     * Inner class so its callbacks can reach tvGetSmsCode; both callbacks check it for null first.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发

            if (tvGetSmsCode != null) {
                tvGetSmsCode.setText("获取验证码");
                tvGetSmsCode.setEnabled(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if (tvGetSmsCode != null) {
                tvGetSmsCode.setEnabled(false);
                // Shows whole seconds left by integer division, e.g. 59 998 ms left gives "59s".
                tvGetSmsCode.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }

    private OnConfirmDialogListener listener;

    public interface OnConfirmDialogListener {
        void onConfirm(String code);


    }

    public OnConfirmDialogListener getListener() {
        return listener;
    }

    public void setListener(OnConfirmDialogListener listener) {
        this.listener = listener;
    }
}
