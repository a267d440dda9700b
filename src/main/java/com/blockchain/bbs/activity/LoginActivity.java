/*
 * Runs the login screen: it checks the typed account and password, hashes the password and sends
 * the login request. On success it saves the returned profile, posts a refresh event, keeps the
 * bean in the CommonUtil singleton that other screens read, and closes. The other click handlers
 * only navigate away or close.
 */
package com.blockchain.bbs.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CheckUtils;
import com.blockchain.bbs.utils.CommonUtil;
import com.blockchain.bbs.utils.LogUtil;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends AbstractSimpleActivity {

    @BindView(R.id.etPhone)
    EditText phoneNum;
    @BindView(R.id.etPwd)
    EditText password;

    /**
     * Account type chosen in loginBtn from the account format. It is set before each request and
     * read back in the success callback, which saves it under "regtype".
     */
    private String regTppe;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the swipe-to-close gesture on this screen; swipeBackPriority below also
        // returns false.
        setSwipeBackEnable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public boolean swipeBackPriority() {
        return false;
    }

    @OnClick(R.id.tvRegister)
    public void register(View v) {
        NavigationHelper.getInstance().startRegistActivity();
    }


    @OnClick(R.id.forgetTV)
    public void forgetTV(View view) {
        NavigationHelper.getInstance().startForgetPwdActivity();
    }

    @OnClick(R.id.cancelLogin)
    public void cancelLogin(View view) {
        finish();
    }


    @OnClick(R.id.loginBtn)
    public void loginBtn(View view) {
        // Checks run in this order, and each failure shows a prompt and returns before any
        // request: empty account, account that is neither a mobile number nor an email, then empty
        // password.
        if (!CheckUtils.isAvailable(phoneNum.getText().toString())) {
            showToast("请输入手机号或邮箱");
            return;
        }
        if (!(AbStrUtil.isMobile(phoneNum.getText().toString()) || AbStrUtil.isEmail(phoneNum.getText().toString()))) {
            showToast("手机号或邮箱格式不对");
            return;
        }

        if (!CheckUtils.isAvailable(password.getText().toString())) {
            showToast("请输入密码");
            return;
        }
        if (AbStrUtil.isEmail(phoneNum.getText().toString())) {
            regTppe = Constants.REGTYPE_MAIL;
        } else {
            regTppe = Constants.REGTYPE_PHONE;
        }
        LogUtil.e(AppUtil.md5("123456"));
        // The password is never passed as typed: only the MD5 of a fixed prefix string followed by
        // the typed password goes to the request.
        String md5Pwd = AppUtil.md5("PASSWORD_SALT_PLACEHOLDER" + password.getText().toString());
        RequestUtils.login(phoneNum.getText().toString(), md5Pwd, new HttpCallBack<LoginBean>(this) {

            @Override
            protected void onSuccess(Call call, Response response, LoginBean result) {
                PreferencesHelper.save("token", result.getToken());
                PreferencesHelper.save("userid", result.getUserId());
                PreferencesHelper.save("loginName", result.getLoginName());
                PreferencesHelper.save("email", result.getEmail());
                PreferencesHelper.save("regtype", regTppe);
                PreferencesHelper.save("usericon", result.getUserIcon());
                PreferencesHelper.save("attendanceday", result.getAttendanceDay());
                PreferencesHelper.save("recommend_code", result.getRecommendedCode());
                PreferencesHelper.save("recommend_qrcode", result.getRecommendedQrCode());
                PreferencesHelper.save("paymentPasswordStatus", result.getPaymentPasswordStatus());
                // The attendance score goes through saveObject with this activity as context,
                // unlike the other values, which use save.
                PreferencesHelper.saveObject(LoginActivity.this, "getattendanceday",
                        result.getAttendanceScore());
                PreferencesHelper.save("signinstatus", result.isAttendanceStatus());
                PreferencesHelper.save("real_validate", result.getValidate());
                PreferencesHelper.save("authMethod", result.getAuthMethod());
                PreferencesHelper.save("loginMethod", result.getLoginMethod());
                // The refresh event and the singleton bean come after every key is saved, and
                // finish runs last, so the screen closes only once the session data is in place.
                EventBus.getDefault().post(new EventMsg("refresh_userinfo"));
                CommonUtil.ins().setLoginBean(result);
                LoginActivity.this.finish();
            }

            @Override
            protected void onEror(Call call, int statusCode, final String message) {
                // On failure the server's message is shown, and the screen stays open with the
                // input kept for another try.
                LoginActivity.this.showToast(message);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, cancel and successful login included, goes through here, so all of
        // them use the same exit animation.
        overridePendingTransition(R.anim.fade_anim_no, R.anim.fade_bottom_out);
    }
}
