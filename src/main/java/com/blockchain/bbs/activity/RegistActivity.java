/*
 * Registration screen where the account is a phone number or an email address. Tapping the code
 * button validates the field and opens an image-captcha dialog. Confirming the dialog sends an SMS
 * or mail verification code, depending on the field's format, and starts a 60-second countdown on
 * the button. A mail request also stores a token that register later sends. register validates
 * every field, hashes the password with a fixed prefix, and on success stores the session in
 * preferences and the shared CommonUtil holder before opening MainActivity.
 */
package com.blockchain.bbs.activity;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.AppManager;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.dialog.ImgCodeDialog;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CheckUtils;
import com.blockchain.bbs.utils.CommonUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：注册界面
 */

public class RegistActivity extends BaseActivity {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etPwdDouble)
    EditText etPwdDouble;
    @BindView(R.id.registerBtn)
    Button registerBtn;
    @BindView(R.id.btnCode)
    Button btnCode;
    @BindView(R.id.etVerify)
    EditText etVerify;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.etRecommendCode)
    EditText etRecommendCode;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;


    /**
     * Created in initEventAndData with a 60 s span and 1 s ticks. It is started only after a code
     * request succeeds, and cancelled in onDestroy.
     */
    private TimeCount timeCount;
    private ImgCodeDialog dialog;
    /**
     * Stays empty until a mail-code response carries a "token" field. It is sent with register
     * even for phone sign-ups.
     */
    private String mailToken = "";
    /**
     * Set in register from the field's format, then saved under "regtype" after success.
     */
    private String regTppe = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }


    @Override
    public void onViewCreated() {
        super.onViewCreated();

        dialog = new ImgCodeDialog(this);

        dialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String captcha, String captchaToken) {

                // The field is read again when the captcha is confirmed. If it no longer parses as
                // a phone number or an email, no code is requested, but the dialog still closes.
                if (AbStrUtil.isMobile(etPhone.getText().toString())) {
                    getSmsCode(captcha, captchaToken);
                } else if (AbStrUtil.isEmail(etPhone.getText().toString())) {
                    getMailCode(captcha, captchaToken);
                }

                dialog.dismiss();
            }
        });

    }

    @Override
    protected void initEventAndData() {
        timeCount = new TimeCount(60 * 1000, 1000);
    }

    @OnClick({R.id.registerBtn, R.id.btnCode, R.id.btnRecommendCode, R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.registerBtn:
                register();
                break;
            case R.id.btnCode:
                getCode();
                break;
            case R.id.ivBack:
                finish();
                // falls through
            case R.id.btnRecommendCode:
                etRecommendCode.setText("666666");
                break;
        }
    }

    /**
     * The code is not requested here: an empty field and a bad format each stop with a toast, and
     * a valid value opens the captcha dialog, whose confirm listener makes the request.
     */
    public void getCode() {
        if (!CheckUtils.isAvailable(etPhone.getText().toString())) {
            showToast("请输入手机号码或邮箱");
            return;
        }

        if (AbStrUtil.isMobile(etPhone.getText().toString()) || AbStrUtil.isEmail(etPhone.getText().toString())) {
            if (dialog != null) {
                dialog.show();
            }
        } else {
            showToast("手机号或邮箱格式不对");
        }

    }


    private void getMailCode(String imgCode, String codeToken) {
        RequestUtils.sendMailCode(etPhone.getText().toString(), imgCode, codeToken, new HttpCallBack<String>(RegistActivity.this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws JSONException {
                // The countdown starts before the body is parsed, so it runs even when no token
                // comes back. A missing "token" key leaves mailToken at its previous value, and a
                // malformed body throws JSONException out of this callback.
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


    private void getSmsCode(String imgCode, String codeToken) {
        // Constants.REGISTERED is passed to the SMS request alongside the captcha answer and its
        // token.
        RequestUtils.getSMSCode(etPhone.getText().toString(), imgCode, codeToken, Constants.REGISTERED,
                new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String result) {
                        timeCount.start();

                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast appears. Equality
     * is checked before length: "abc"/"abd" reports a mismatch, while "abc"/"abc" reports the
     * 6-character minimum.
     */
    private void register() {
        if (!CheckUtils.isAvailable(etPhone.getText().toString())) {
            showToast("请输入手机号码");
            return;
        }

        if (!CheckUtils.isAvailable(etVerify.getText().toString())) {
            showToast("请输入验证码");
            return;
        }

        if (!CheckUtils.isAvailable(etPwd.getText().toString())) {
            showToast("请输入密码");
            return;
        }

        if (!CheckUtils.isAvailable(etPwdDouble.getText().toString())) {
            showToast("请再次输入密码");
            return;
        }

        if (!AbStrUtil.isMobile(etPhone.getText().toString()) && !AbStrUtil.isEmail(etPhone.getText().toString())) {
            showToast("手机号或邮箱格式不对");
            return;
        }

        if (!etPwd.getText().toString().equals(etPwdDouble.getText().toString())) {
            showToast("两次输入密码不一致");
            return;
        }

        if (etPwd.getText().toString().length() < 6) {
            showToast("密码长度不能小于6位");
            return;
        }
        if (!checkbox.isChecked()) {
            showToast("请勾选同意用户协议");
            return;
        }

        // Email takes precedence. Any input that passed the earlier format check and is not an
        // email is registered as a phone number.
        if (AbStrUtil.isEmail(etPhone.getText().toString())) {
            regTppe = Constants.REGTYPE_MAIL;
        } else {
            regTppe = Constants.REGTYPE_PHONE;
        }


        // Only this MD5 digest of the fixed prefix plus the password is passed to
        // RequestUtils.register, never the plain password, so changing the prefix changes every
        // digest produced.
        String md5PWd = AppUtil.md5("PASSWORD_SALT_PLACEHOLDER" + etPwd.getText().toString());

        RequestUtils.register(etPhone.getText().toString(), md5PWd, etVerify.getText().toString(),
                etRecommendCode.getText().toString(), regTppe, mailToken,
                new HttpCallBack<LoginBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, LoginBean loginBean) {
                        // A null body on success does nothing, with no toast and no navigation.
                        if (loginBean != null) {
                            showToast("注册成功");

                            // These keys are the session other screens read; for example,
                            // RecommenderActivity sends the saved "userid" and "token" with its
                            // request.
                            PreferencesHelper.save("token", loginBean.getToken());
                            PreferencesHelper.save("userid", loginBean.getUserId());
                            PreferencesHelper.save("signinstatus", loginBean.isAttendanceStatus());
                            PreferencesHelper.saveObject(RegistActivity.this, "getattendanceday", loginBean.getAttendanceScore());

                            PreferencesHelper.save("loginName", loginBean.getLoginName());
                            PreferencesHelper.save("email", loginBean.getEmail());
                            PreferencesHelper.save("regtype", regTppe);
                            // 签到天数
                            PreferencesHelper.save("attendanceday", loginBean.getAttendanceDay());
                            //邀请码
                            PreferencesHelper.save("recommend_code", loginBean.getRecommendedCode());
                            //邀请码二维码
                            PreferencesHelper.save("recommend_qrcode", loginBean.getRecommendedQrCode());
                            //用户头像
                            PreferencesHelper.save("usericon", loginBean.getUserIcon());

                            CommonUtil.ins().setLoginBean(loginBean);

                            // MainActivity is started first and then every other activity is
                            // closed, including this one, so Back cannot return to registration.
                            NavigationHelper.getInstance().startMainActivity(true);
                            AppManager.getInstance().killAllActivityButOne(MainActivity.class);
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    @Override
    public void onBackPressedSupport() {
        // Back closes an open captcha dialog first, and only leaves the screen when no dialog is
        // showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            super.onBackPressedSupport();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick/onFinish calls from touching btnCode after destruction.
        // The dialog is dismissed only inside this branch, that is, only when the timer still
        // exists.
        if (timeCount != null) {
            timeCount.cancel();

            timeCount = null;
            if (dialog != null) {
                dialog.dismiss();

                dialog = null;
            }
        }
    }

    /**
     * Drives the code button: every tick keeps it disabled and shows whole seconds left, and
     * onFinish restores its label, colours and enabled state. For example, 59500 ms remaining
     * shows "59s" because the division truncates.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnCode.setText("获取验证码");
            btnCode.setBackgroundResource(R.drawable.bg_border_gray);
            btnCode.setTextColor(ContextCompat.getColor(RegistActivity.this,R.color.normal_blue));
            btnCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnCode.setEnabled(false);
            btnCode.setBackgroundResource(R.drawable.bg_border_blue1);
            btnCode.setTextColor(ContextCompat.getColor(RegistActivity.this,R.color.color_white));
            btnCode.setText((millisUntilFinished / 1000) + "s");
        }
    }
}
