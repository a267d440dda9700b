/*
 * Resets a login password using a phone or email verification code. The get button requires a
 * non-empty account and then opens an image-code dialog. On confirm, the account text decides
 * whether an email or SMS code is requested, and isPhone records which. A successful request
 * starts a 60-second countdown on the get button; for email it also keeps the token the server
 * returns. Confirm validates the code and both entries, then submits the account, MD5 hash, code,
 * registration type and email token together, closing the screen on success.
 */
package com.blockchain.bbs.activity;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.dialog.ImgCodeDialog;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends AbstractSimpleActivity {
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.butGet)
    Button butGet;
    @BindView(R.id.noteCode)
    EditText noteCode;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etTwicePwd)
    EditText etTwicePwd;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    private TimeCount timeCount;
    private ImgCodeDialog dialog;

    //邮箱验证码
    private String mailToken = "";
    /**
     * Set by the most recent image-code confirmation, not by the current account text. Editing the
     * account after requesting a code leaves it unchanged.
     */
    private boolean isPhone = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("忘记密码");
        dialog = new ImgCodeDialog(this);
        dialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String imgCode, String codeToke) {
                String phoneOrMail = etPhone.getText().toString().trim();
                // Only text that AbStrUtil accepts as an email takes the mail path; anything else,
                // even an invalid phone number, requests an SMS code.
                if (AbStrUtil.isEmail(phoneOrMail)) {
                    //邮箱
                    getMailCode(imgCode, codeToke);
                    isPhone = false;
                } else {
                    //手机号码
                    getSmsCode(imgCode, codeToke);
                    isPhone = true;
                }

                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initEventAndData() {
        timeCount = new TimeCount(60000, 1000);
    }

    @OnClick({R.id.btnConfirm, R.id.butGet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                resetPwd();
                break;
            case R.id.butGet:
                String phoneOrMail = etPhone.getText().toString().trim();
                // Only emptiness is checked before the dialog opens; the format is judged later,
                // when the code is requested.
                if (TextUtils.isEmpty(phoneOrMail)) {
                    showToast("请输入手机号码或邮箱");
                    return;
                }
                if (dialog != null) {
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Null-guarded, so Back still works if the dialog was never created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount.cancel();
    }

    private void resetPwd() {
        // Checks run in order: code, password, repeat, match. The first failure shows its toast
        // and stops the reset. Unlike the fund password, no length is enforced.
        if (AbStrUtil.isEmpty(noteCode.getText().toString().trim())) {
            showToast("请输入验证码");
        } else if (AbStrUtil.isEmpty(etPwd.getText().toString())) {
            showToast(getResources().getString(R.string.enter_new_login_password));
        } else if (AbStrUtil.isEmpty(etTwicePwd.getText().toString())) {
            showToast(getResources().getString(R.string.enter_new_login_password_again));
        } else if (!etPwd.getText().toString().equals(etTwicePwd.getText().toString())) {
            showToast(getString(R.string.password_not_same));
        } else {
            // Only the MD5 of the fixed prefix followed by the new password is sent, never the
            // plain text.
            String md5Pwd = AppUtil.md5("PASSWORD_SALT_PLACEHOLDER" + etPwd.getText().toString());
            HashMap<String, String> params = new HashMap<>();
            params.put("loginName", etPhone.getText().toString().trim());
            params.put("password", md5Pwd);
            params.put("smsCode", noteCode.getText().toString().trim());
            // The type comes from isPhone, i.e. from how the last code was requested.
            params.put("Regtype", isPhone ? Constants.REGTYPE_PHONE : Constants.REGTYPE_MAIL);
            params.put("emailToken", mailToken);
            RequestUtils.resetPassword(params, new HttpCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    finish();
                    showToast("修改成功");
                }

                @Override
                protected void onEror(Call call, int statusCode, String message) {
                    showToast(message);
                }
            });
        }
    }

    private void getSmsCode(String imgCode, String codeToken) {
        // Uses the trimmed account text as it is at confirm time, tagged with the forgot-password
        // purpose.
        RequestUtils.getSMSCode(etPhone.getText().toString().trim(), imgCode, codeToken, Constants.FORGET_PSW, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                timeCount.start();
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }

    private void getMailCode(String imgCode, String codeToken) {
        RequestUtils.sendMailCode(etPhone.getText().toString().trim(), imgCode, codeToken, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws JSONException {
                // The countdown starts before the body is parsed. A body without "token" leaves
                // mailToken unchanged, and a non-JSON body throws only after the timer has
                // started.
                timeCount.start();
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("token")) {
                        mailToken = jsonObject.getString("token");
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Same countdown as in the fund password screen, but driving butGet.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        /**
         * 计时过程
         */
        public void onTick(long millisUntilFinished) {
            // Skipped once butGet has been cleared, so late ticks do not touch a released view.
            if (butGet != null) {
                butGet.setEnabled(false);
                butGet.setBackgroundResource(R.drawable.bg_border_blue1);
                butGet.setTextColor(ContextCompat.getColor(ForgetPwdActivity.this, R.color.color_white));
                // E.g. 30800 ms left displays "30s".
                butGet.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        /**
         * 计时完毕的方法
         */
        public void onFinish() {
            if (butGet != null) {
                //重新给Button设置文字
                butGet.setText("获取验证码");
                butGet.setBackgroundResource(R.drawable.bg_border_gray);
                butGet.setTextColor(ContextCompat.getColor(ForgetPwdActivity.this, R.color.normal_blue));
                // Enabled only after the countdown ends, so a new code cannot be requested during
                // the 60 seconds.
                butGet.setEnabled(true);
            }
        }
    }
}
