/*
 * Dialog that fetches an image captcha from the server, shows it, and verifies the typed answer
 * before handing it to a listener. onCreateDialog builds the views, starts the first fetch through
 * getGraphCode, and wires a tap on the image to fetch a fresh one. Each successful fetch replaces
 * imageCode and codeToken. Confirm sends the typed text and the current codeToken to checkCaptcha.
 * It also copies secretkey, googleCode and noteCode from the arguments into fields.
 */
package com.blockchain.bbs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.BitmapUtil;
import com.blockchain.bbs.utils.CheckUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphDialogFragment extends DialogFragment {

    ImageView imCode;


    EditText etSmsCode;

    Button btnConfirm;

    /**
     * Server token paired with the image on screen; each successful fetch overwrites it, so
     * confirm sends the token of the latest image.
     */
    private String codeToken;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // Returns the superclass view; the visible content is the AlertDialog built in
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_graph_dialog, null);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A stray tap outside does not close the dialog, so the typed answer is kept.
        dialog.setCanceledOnTouchOutside(false);









        //获取图形验证码
        imCode = (ImageView) view.findViewById(R.id.imCode);
        etSmsCode = (EditText) view.findViewById(R.id.etSmsCode);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);







        // imCode is assigned above before this fetch begins, so the callback has a view to draw
        // into.
        getGraphCode();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text that CheckUtils.isAvailable rejects gets a toast and no server request.
                if (!CheckUtils.isAvailable(etSmsCode.getText().toString())) {
                    AppUtil.showToast("请输入图形验证码");
                    return;
                }
                // Sends the typed text with codeToken from the most recent successful fetch (null if
                // none has succeeded yet). As in SmsCodeDialogFragment, a passed check dismisses
                // the dialog, then hands the code to the listener.
                RequestUtils.checkCaptcha(etSmsCode.getText().toString(), codeToken, new HttpCallBack<String>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, String result) {
                        dismiss();
                        if (listener != null) {
                            listener.onConfirm(etSmsCode.getText().toString());
                        }
                    }

                    @Override
                    protected void onEror(Call call, int errorNo, String strMsg) {
                        // On failure the dialog stays open with the same image and token, so the
                        // user can retype and retry.
                        AppUtil.showToast(strMsg);

                    }
                });

            }
        });
        // Tapping the image repeats the fetch in getGraphCode to replace a captcha that is hard to
        // read.
        imCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestUtils.getCaptcha(new HttpCallBack<String>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, String result) {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // If "captchaToken" is missing, getString throws after imageCode has
                            // changed, so codeToken and the shown image keep their old values
                            // while imageCode does not.
                            imageCode = jsonObject.getString("captcha");
                            codeToken = jsonObject.getString("captchaToken");
                            imCode.setImageBitmap(BitmapUtil.base64ToBitmap(imageCode.getBytes()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onEror(Call call, int errorNo, String strMsg) {
                        AppUtil.showToast(strMsg);
                    }
                });
            }
        });

        // Arguments are required; a missing key leaves that field null.
        Bundle bundle = getArguments();
        secretkey = bundle.getString("secretkey");
        googleCode = bundle.getString("googleCode");
        noteCode = bundle.getString("noteCode");
        return dialog;
    }

    /**
     * Fetches a captcha: the "captcha" field is base64 text that BitmapUtil decodes into the
     * image, and "captchaToken" is saved for checkCaptcha. A JSONException is only printed.
     */
    private void getGraphCode() {
        RequestUtils.getCaptcha(new HttpCallBack<String>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    imageCode = jsonObject.getString("captcha");
                    codeToken = jsonObject.getString("captchaToken");
                    imCode.setImageBitmap(BitmapUtil.base64ToBitmap(imageCode.getBytes()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onEror(Call call, int errorNo, String strMsg) {
                AppUtil.showToast(strMsg);
            }
        });
    }


    /**
     * Filled from the arguments in onCreateDialog; imageCode keeps the base64 text of the last
     * fetched captcha.
     */
    String googleCode;
    String noteCode;
    String secretkey;
    String imageCode;


    /**
     * Uses the listener type of SmsCodeDialogFragment; it gets the code once the server accepts it.
     */
    private SmsCodeDialogFragment.OnConfirmDialogListener listener;


    /**
     * Without a listener, a passed check just closes the dialog.
     */
    public void setListener(SmsCodeDialogFragment.OnConfirmDialogListener listener) {
        this.listener = listener;
    }
}
