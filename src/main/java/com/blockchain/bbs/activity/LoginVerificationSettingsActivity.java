/*
 * Shows three login verification choices, marks the one in force with an image, and sends the
 * user's new choice to the server. The current choice comes from the login bean kept in the
 * CommonUtil singleton at login, and initAuthMethod maps it to one of three marks. A click marks
 * the new choice at once, then modifyAuthMethod posts it. Success copies the choice into the bean;
 * failure shows the message and re-marks the choice the bean still holds.
 */
package com.blockchain.bbs.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CommonUtil;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("Registered")
public class LoginVerificationSettingsActivity extends BaseActivity {
    @BindView(R.id.usePwd)
    RelativeLayout usePwd;
    @BindView(R.id.useCodePwd)
    RelativeLayout useCodePwd;
    @BindView(R.id.pwdAndCode)
    RelativeLayout pwdAndCode;
    @BindView(R.id.imgPwd)
    ImageView imgPwd;
    @BindView(R.id.imgPwdCode)
    ImageView imgPwdCode;
    @BindView(R.id.imgGoogle)
    ImageView imgGoogle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_verification_settings;
    }

    @Override
    protected void initEventAndData() {
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("登录验证设置");
        initAuthMethod();
        // When the login bean has no Google auth key (null or empty), the two choices other than
        // usePwd are hidden, leaving only usePwd.
        if (TextUtils.isEmpty(CommonUtil.ins().getLoginBean().getGoogleAuthkey())) {
            pwdAndCode.setVisibility(View.GONE);
            useCodePwd.setVisibility(View.GONE);
        }
    }

    private void initAuthMethod() {
        // Maps the stored code to its mark: "P" to imgPwd, "G" to imgPwdCode, "PAG" to imgGoogle.
        // Any other code changes no visibility.
        switch (CommonUtil.ins().getLoginBean().getLoginMethod()) {
            case "P":
                updateView(imgPwd);
                break;
            case "G":
                updateView(imgPwdCode);
                break;
            case "PAG":
                updateView(imgGoogle);
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three marks before showing the given one, so after each call only that one is
     * visible.
     */
    public void updateView(View view) {
        imgPwd.setVisibility(View.GONE);
        imgPwdCode.setVisibility(View.GONE);
        imgGoogle.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.usePwd, R.id.useCodePwd, R.id.pwdAndCode})
    public void onViewClicked(View view) {
        // The mark changes before the request returns; the error path in modifyAuthMethod puts it
        // back if the server refuses.
        switch (view.getId()) {
            case R.id.usePwd:
                updateView(imgPwd);
                modifyAuthMethod("P");
                break;
            case R.id.useCodePwd:
                updateView(imgPwdCode);
                modifyAuthMethod("G");
                break;
            case R.id.pwdAndCode:
                updateView(imgGoogle);
                modifyAuthMethod("PAG");
                break;
        }
    }

    public void modifyAuthMethod(final String loginMethod) {
        // Sends the new login method together with the session token, the user id and the bean's
        // current auth method, which is passed on unchanged.
        RequestUtils.updateLoginMethod(CommonUtil.ins().getLoginBean().getToken(),
                CommonUtil.ins().getLoginBean().getUserId(), loginMethod,
                CommonUtil.ins().getLoginBean().getAuthMethod(), new HttpCallBack<String>(this) {

                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        // The bean is updated only after the server accepts, so after a failure it
                        // still holds the previous method.
                        CommonUtil.ins().getLoginBean().setLoginMethod(loginMethod);
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        AppUtil.showToast(message);
                        // The method did not change: mark the one still in force.
                        initAuthMethod();
                    }
                });
    }
}
