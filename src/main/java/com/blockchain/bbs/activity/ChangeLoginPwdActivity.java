/*
 * Lets a logged-in user change the login password after proving who they are with an SMS or email
 * code, plus a Google code on some accounts. On creation, initAuthMethod reads the account's auth
 * method and sets isPhone and isNeedGoogle, which decide the channel, the visible fields and the
 * request parameters. The send button only opens the image-captcha dialog. Confirming it stores
 * the captcha and its token, then requests the code; a successful request starts a 60-second
 * countdown on the button. amendBut validates the inputs, hashes both passwords with the salt
 * prefix and posts them with the captcha, the code and, in email mode, the token returned by the
 * mail-code request.
 */
package com.blockchain.bbs.activity;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.dialog.ImgCodeDialog;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CheckUtils;
import com.blockchain.bbs.utils.CommonUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class ChangeLoginPwdActivity extends BaseActivity {

    // Prefix prepended to passwords before hashing
    private static final String PWD_SALT = "PASSWORD_SALT_PLACEHOLDER";

    @BindView(R.id.oldPwd)
    EditText oldPwd;
    @BindView(R.id.newPwd)
    EditText newPwd;
    @BindView(R.id.newAgian)
    EditText newAgian;
    @BindView(R.id.authCode)
    EditText authCode;
    @BindView(R.id.butSend)
    Button butSend;
    @BindView(R.id.butAmend)
    Button butAmend;
    private TimeCount timeCount;
    @BindView(R.id.googleCode)
    EditText googleCode;
    /**
     * Defaults to true so an unrecognised auth method falls back to SMS; it picks both which code
     * request is sent and which request field carries the typed code.
     */
    private boolean isPhone = true;
    /**
     * Gates both the Google-code input check and whether googleAuthCode is added to the update
     * request.
     */
    private boolean isNeedGoogle = false;
    private ImgCodeDialog dialog;
    /**
     * Set only on captcha confirm and reused as captcha/capttoken in the update request; it stays
     * null if the dialog was never confirmed.
     */
    private String imgCode;
    private String codeToken;
    /**
     * Filled only when a mail-code response contains a "token" key; it is sent as emailToken in
     * email mode and stays null until then.
     */
    private String mailToken;
    @BindView(R.id.googleAuthArea)
    LinearLayout googleAuthArea;
    @BindView(R.id.authCodeHint)
    TextView authCodeHint;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_login_pwd;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("登陆密码设置");
        // Caps the typed verification code at 6 characters.
        authCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        dialog = new ImgCodeDialog(this);
        // The captcha must be stored before the code request, because amendBut later sends the
        // same captcha and token again.
        dialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String imgCode, String codeToke) {
                ChangeLoginPwdActivity.this.imgCode = imgCode;
                ChangeLoginPwdActivity.this.codeToken = codeToke;

                if (isPhone){
                    getSmsCode(imgCode,codeToke);
                }else{
                    // Reads the field assigned two lines above, so it holds the same value as the
                    // codeToke parameter.
                    getMailCode(imgCode,codeToken);
                }
                dialog.dismiss();
            }
        });
        initAuthMethod();
    }

    /**
     * Handles four auth codes: P and PAG use SMS, M and EAG use email, and the ones ending in AG
     * also show the Google field.
     */
    private void initAuthMethod () {
        String authMethod = CommonUtil.ins().getLoginBean().getAuthMethod();
        switch (authMethod) {
            case "P":
                googleAuthArea.setVisibility(View.GONE);
                authCodeHint.setText("短信验证码");
                isPhone = true;
                isNeedGoogle = false;
                break;
            case "PAG":
                googleAuthArea.setVisibility(View.VISIBLE);
                authCodeHint.setText("短信验证码");
                isPhone = true;
                isNeedGoogle = true;
                break;
            case "M":
                googleAuthArea.setVisibility(View.GONE);
                authCodeHint.setText("邮箱验证码");
                isPhone = false;
                isNeedGoogle = false;
                break;
            case "EAG":
                googleAuthArea.setVisibility(View.VISIBLE);
                authCodeHint.setText("邮箱验证码");
                isPhone = false;
                isNeedGoogle = true;
                break;
            // Unknown values leave the Google area and hint as inflated and behave like plain SMS.
            default:
                isPhone = true;
                isNeedGoogle = false;
                break;
        }
    }

    @Override
    protected void initEventAndData() {
        // A 60000 ms countdown ticking every 1000 ms; it is started only after a code request
        // succeeds.
        timeCount = new TimeCount(60000, 1000);
    }

    @OnClick({R.id.butAmend, R.id.butSend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.butAmend:
                amendBut();
                break;
            case R.id.butSend:
                sendBut();
                break;
        }
    }

    /**
     * No request is sent here; the code request runs from the dialog's confirm listener.
     */
    private void sendBut() {
        if (dialog != null) {
            dialog.show();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The null check covers ticks that arrive after the binding's unbind has cleared butSend.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (butSend != null) {
                butSend.setEnabled(false);
                butSend.setBackgroundResource(R.drawable.bg_border_blue1);
                butSend.setTextColor(ContextCompat.getColor(ChangeLoginPwdActivity.this, R.color.color_white));
                // Integer division shows whole seconds left, e.g. 45300 ms gives "45s".
                butSend.setText(millisUntilFinished / 1000 + "s");
            }

        }

        /**
         * Restores the enabled grey button so the user can request a new code.
         */
        @Override
        public void onFinish() {
            if (butSend != null) {
                butSend.setText("获取验证码");
                butSend.setBackgroundResource(R.drawable.bg_border_gray);
                butSend.setTextColor(ContextCompat.getColor(ChangeLoginPwdActivity.this, R.color.normal_blue));
                butSend.setEnabled(true);
            }
        }
    }

    private void getSmsCode(String imgCode, String codeToken) {
        // The SMS target is the saved "loginName" preference, and UPDATE_PSW tags the code's
        // purpose; on failure the button stays enabled.
        RequestUtils.getSMSCode(PreferencesHelper.find("loginName", null), imgCode, codeToken, Constants.UPDATE_PSW, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                timeCount.start();
            }

            @Override
            protected void onEror(Call call, int errNo, String msg) {
                showToast(msg);
            }
        });
    }

    private void getMailCode(String imgCode, String codeToken) {
        RequestUtils.sendMailCode(CommonUtil.ins().getLoginBean().getEmail(),imgCode, codeToken, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws JSONException {
                // The countdown starts before the body is parsed, so it runs even when the body is
                // null or lacks a token; a malformed body throws JSONException after the timer has
                // already started.
                timeCount.start();
                if (s == null) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.has("token")) {
                    mailToken = jsonObject.getString("token");
                }
            }

            @Override
            protected void onEror(Call call, int errNo, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from touching the button after the screen is
        // gone.
        timeCount.cancel();
    }

    /**
     * The checks run in order and the first failure shows a toast and returns, so at most one
     * message appears and no request is sent.
     */
    private void amendBut() {
        if (!CheckUtils.isAvailable(oldPwd.getText().toString())) {
            showToast("请输入旧密码");
            return;
        }
        if (!CheckUtils.isAvailable(newPwd.getText().toString())) {
            showToast("请输入新密码");
            return;
        }
        if (!CheckUtils.isAvailable(newAgian.getText().toString())) {
            showToast("请再次输入新密码");
            return;
        }
        // Compares the raw text without trimming, so "abc " and "abc" count as different, while
        // the codes below are trimmed.
        if(newPwd.getText().toString().equals(newAgian.getText().toString()) == false){
            showToast("两次密码不一致");
            return;
        }

        if (!CheckUtils.isAvailable(authCode.getText().toString())) {
            showToast("请输入验证码");
            return;
        }

        if (isNeedGoogle && !CheckUtils.isAvailable(googleCode.getText().toString())){
            showToast("请输入谷歌验证码");
            return;
        }

        // Both passwords get the same salt prefix before md5, so the server can compare the old
        // hash with the stored one.
        String oldPwdmd5 = AppUtil.md5(PWD_SALT+oldPwd.getText().toString());
        String newPwdmd5 = AppUtil.md5(PWD_SALT+newPwd.getText().toString());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", PreferencesHelper.find("userid", ""));
        params.put("token", PreferencesHelper.find("token", ""));
        params.put("oldPassword", oldPwdmd5);
        params.put("newPassword", newPwdmd5);
        // In phone mode the code goes in smsCode and both email fields are empty; email mode swaps
        // this and adds mailToken.
        params.put("smsCode", isPhone ? authCode.getText().toString().trim() : "");
        params.put("emailToken",isPhone ? "" : mailToken);
        params.put("mailCode",isPhone ? "" : authCode.getText().toString().trim());
        params.put("captcha",imgCode);
        params.put("capttoken",codeToken);

        // When no Google code is needed the key is left out entirely rather than sent empty.
        if (isNeedGoogle) {
            params.put("googleAuthCode", googleCode.getText().toString().trim());
        }

        RequestUtils.updatePwd(params, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                // Success needs a non-null body; a null body is reported as a failed change and
                // the screen stays open.
                if (data!= null) {
                    showToast("修改成功");
                    finish();
                } else {
                    showToast("修改失败");
                }
            }

            @Override
            protected void onEror(Call call, int errNo, String msg) {
                showToast(msg);
            }
        });

    }
}
