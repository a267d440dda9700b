/*
 * Lets a logged-in user bind a new email address, gated by an image captcha, a mailed code, the
 * payment password and, for some accounts, a Google authenticator code. Tapping get opens the
 * captcha dialog; its confirm stores the captcha and its token, requests a mail code and starts a
 * 60-second countdown on the button. Tapping amend reads those stored tokens, so it relies on that
 * earlier step. It then sends updateLoginMethod, and only on its success sends bindMail. The
 * account's auth method, read from the in-memory login bean, decides whether the Google field is
 * shown and which method is forced.
 */
package com.blockchain.bbs.activity;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.dialog.ImgCodeDialog;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CommonUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class ModifyEmailActivity extends BaseActivity {
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.fundCode)
    EditText fundCode;
    @BindView(R.id.butAmend)
    Button butAmend;
    @BindView(R.id.noteCode)
    EditText noteCode;
    @BindView(R.id.butGet)
    Button butGet;
    @BindView(R.id.googleCode)
    EditText googleCode;
    @BindView(R.id.googleAuthArea)
    LinearLayout googleAuthArea;
    private boolean isNeedGoogle = false;
    /**
     * Set by initAuthMethod; it stays empty when the account's method matches none of its cases,
     * and is sent as is.
     */
    private String forceAuthMethod = "";

    /**
     * All three stay null until the captcha dialog is confirmed and the mail-code response carries
     * a token; modifyEmail sends whatever they hold.
     */
    private String codeToken, mailToken, imgCode;//图形验证码的token 邮箱验证码的token 图形验证码
    private ImgCodeDialog dialog;
    private TimeCount timeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_email;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        enableTitleDelegate();
        getTitleDelegate().setTitle("修改邮箱");
        dialog = new ImgCodeDialog(ModifyEmailActivity.this);
        // On confirm, the captcha is saved for the later bind request before the mail code is
        // requested, and then the dialog closes.
        dialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String captcha, String captchaToken) {
                imgCode = captcha;
                codeToken = captchaToken;
                getMailCode(captcha, captchaToken);
                dialog.dismiss();
            }
        });

        initAuthMethod();
    }

    private void initAuthMethod() {
        // The login bean and its auth method must be non-null, since a string switch on null
        // throws. "M" and "P" both force "M" and hide the Google field; "PAG" falls through to
        // "EAG", forcing "EAG" and requiring the Google code.
        switch (CommonUtil.ins().getLoginBean().getAuthMethod()) {
            case "M":
            case "P":
                forceAuthMethod = "M";
                googleAuthArea.setVisibility(View.GONE);
                isNeedGoogle = false;
                break;

            case "PAG":

            case "EAG":
                forceAuthMethod = "EAG";
                googleAuthArea.setVisibility(View.VISIBLE);
                isNeedGoogle = true;
                break;
        }
    }

    @Override
    protected void initEventAndData() {
        // Countdown of 60,000 ms ticking every 1,000 ms; created here and cancelled in onDestroy.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onBackPressedSupport() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        else
            super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount.cancel();
    }

    @OnClick({R.id.butAmend, R.id.butGet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.butAmend:
                modifyEmail();
                break;
            case R.id.butGet:
                String mail=email.getText().toString().trim();
                if (TextUtils.isEmpty(mail)) {
                    showToast("请输入邮箱地址");
                } else {
                    if (dialog != null)
                        dialog.show();
                }
                break;
        }
    }

    //请求邮箱验证码
    private void getMailCode(String imgCode, String token) {
        // The address is read again at send time, so edits made while the dialog was open are what
        // gets sent.
        RequestUtils.sendMailCode(email.getText().toString().trim(), imgCode, token, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws JSONException {
                // The countdown starts on any successful response, even one without a token;
                // mailToken changes only when the JSON has a "token" key.
                timeCount.start();
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("token"))
                        mailToken = jsonObject.getString("token");

                }
            }

            @Override
            protected void onEror(Call call, int errorCode, String msg) {
                showToast(msg);

            }
        });
    }

    //修改邮箱
    private void modifyEmail() {
        final String mailCode = noteCode.getText().toString().trim();
        if (AbStrUtil.isEmpty(mailCode)) {
            showToast("请输入邮箱验证码");
            return;
        }
        // The entered password is appended to a fixed prefix and MD5-hashed; an empty field is not
        // rejected and hashes the prefix alone.
        String fund_pwd = "34qrefefgwrtg24534245gwefgvsdfwrt24@**&%$!ytfthn" + fundCode.getText().toString();
        final String md5Pwd = AppUtil.md5(fund_pwd);
        final HashMap<String, String> params = new HashMap<>();
        params.put("email", email.getText().toString().trim());
        params.put("emailToken", mailToken);
        params.put("userId", CommonUtil.ins().getLoginBean().getUserId());
        params.put("token", CommonUtil.ins().getLoginBean().getToken());
        params.put("paymentPassword", md5Pwd);
        params.put("mailCode", mailCode);
        params.put("captcha", imgCode);
        params.put("capttoken", codeToken);
        if (isNeedGoogle)//需要谷歌验证码
            params.put("googleAuthCode", googleCode.getText().toString().trim());
        // Two requests run in sequence: the login method is updated with forceAuthMethod first,
        // and bindMail is sent only from its success callback.
        RequestUtils.updateLoginMethod(CommonUtil.ins().getLoginBean().getToken(), CommonUtil.ins().getLoginBean().getUserId(), CommonUtil.ins().getLoginBean().getLoginMethod(), forceAuthMethod, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                // The in-memory auth method is updated before bindMail is sent, so it stays
                // changed even if binding then fails.
                CommonUtil.ins().getLoginBean().setAuthMethod(forceAuthMethod);//更新修改成功的2faMethod
                RequestUtils.bindMail(params, new HttpCallBack<String>(ModifyEmailActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        showToast("修改成功");
                        finish();
                    }

                    @Override
                    protected void onEror(Call call, int errorCode, String msg) {
                        showToast(msg);
                    }
                });
            }

            @Override
            protected void onEror(Call call, int errorCode, String msg) {
                AppUtil.showToast(msg);
            }
        });
    }

    /**
     * Inner class driving butGet: onTick keeps it disabled and shows the seconds left, and
     * onFinish restores its label, colours and enabled state. The null checks skip the button once
     * the binding has cleared it.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (butGet != null) {
                butGet.setEnabled(false);
                butGet.setBackgroundResource(R.drawable.bg_border_blue1);
                butGet.setTextColor(ContextCompat.getColor(ModifyEmailActivity.this, R.color.color_white));
                // Integer division truncates, so 45,300 ms left shows "45s".
                butGet.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            if (butGet != null) {
                butGet.setText("获取");
                butGet.setBackgroundResource(R.drawable.bg_border_gray);
                butGet.setTextColor(ContextCompat.getColor(ModifyEmailActivity.this, R.color.normal_blue));
                butGet.setEnabled(true);
            }
        }
    }
}
