/*
 * Settings screen whose rows open account screens through NavigationHelper, each sending a
 * logged-out user to the login screen instead. onResume keeps the bottom button's label in step
 * with the login state, and that button logs out by clearing the account through AppEnter and
 * closing every activity except MainActivity. Two rows open bottom popups whose listeners dismiss
 * the popup and then act on the tapped item. The authenticator popup's item calls googleAuth,
 * which unbinds on the server and then updates the cached login bean and preferences.
 */
package com.blockchain.bbs.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.AppManager;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.dialog.ModifWindowDialog;
import com.blockchain.bbs.dialog.SelectPicPopupWindowDialog;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.CommonUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.logoutTv)
    TextView logoutTv;
    /**
     * Both popups are created anew on each tap of their row and kept in fields so the item
     * listeners can dismiss them.
     */
    SelectPicPopupWindowDialog menuWindow;
    ModifWindowDialog menuView;
    @BindView(R.id.rlytBindPhone)
    RelativeLayout rlytBindPhone;
    String googlekey;
    @BindView(R.id.modifyEmail)
    RelativeLayout mdfyEmail;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initEventAndData() {
        // Read once from preferences with null as the default; googleAuth writes null back under
        // the same key after unbinding.
        googlekey = PreferencesHelper.find("googleAuthkey", null);
    }
    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, because the login screen opened from here returns to this
        // screen with a changed login state.
        if (!AppEnter.isLogin()) {
            logoutTv.setText("去登录");
        } else {
            logoutTv.setText("退出登录");
        }
    }

    @OnClick({R.id.rlytInfo, R.id.rlytUpdatePwd, R.id.rlytBindPhone, R.id.loginVerificationSettings, R.id.logoutTv, R.id.modifyEmail, R.id.modifyFundPwd, R.id.googleVerificationCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlytInfo:
                if (AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startPersonalInfoActivity();
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.rlytUpdatePwd:    //修改登录密码
                if (AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startChangeLoginPwdActivity();
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.rlytBindPhone:
                if (AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startModifyPhoneNumberActivity();
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.loginVerificationSettings://二次验证设置
                if (AppEnter.isLogin()) {
                    // showAtLocation uses the given view only for its window; the popup is placed
                    // at the bottom centre of the screen.
                    menuView = new ModifWindowDialog(this, itemsClick);
                    //显示窗口
                    menuView.showAtLocation(SettingActivity.this.findViewById(R.id.googleVerificationCode),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }

                break;
            case R.id.logoutTv:
                if (AppEnter.isLogin()) {
                    // Clears the account first, then closes every open activity except
                    // MainActivity.
                    AppEnter.exitAccount();
                    AppManager.getInstance().killAllActivityButOne(MainActivity.class);
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.googleVerificationCode://Google验证码
                if (AppEnter.isLogin()) {
                    // A non-empty authenticator key on the cached login bean means one is bound,
                    // so the popup offers unbinding; otherwise the binding screen opens.
                    if (!TextUtils.isEmpty(CommonUtil.ins().getLoginBean().getGoogleAuthkey())) {
                        menuWindow = new SelectPicPopupWindowDialog(this, itemsOnClick);
                        menuWindow.showAtLocation(SettingActivity.this.findViewById(R.id.googleVerificationCode),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                    } else {
                        NavigationHelper.getInstance().startGoogleVerCodeActivity();
                    }
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.modifyEmail://邮箱地址设置按钮
                if (AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startEmail();
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.modifyFundPwd://资金密码设置按钮
                if (AppEnter.isLogin()) {
                    // The status is compared as the string "true": an existing fund password leads
                    // to the change screen, anything else to first-time setup.
                    if (CommonUtil.ins().getLoginBean().getPaymentPasswordStatus().equals("true")) {
                        NavigationHelper.getInstance().startModifyPwdActivity();
                    } else {
                        NavigationHelper.getInstance().startFirstFundPwdActivity();
                    }
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }

                break;
            default:
                break;
        }
    }


    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before dispatch, so it closes whichever item was tapped,
            // including ones with no case.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.googleAuth:
                    googleAuth();
                    break;
            }
        }

    };
private View.OnClickListener itemsClick = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
        // Same pattern for the verification popup: dismiss first, then open the login or password
        // verification settings screen.
        menuView.dismiss();
        switch (view.getId()) {
            case R.id.loginModifSet:
                NavigationHelper.getInstance().startLoginVerificationSettingsActivity();
                break;
            case R.id.modifPwdSet:
                NavigationHelper.getInstance().startChangePwdAuth();
                break;
        }
    }
};
    public void googleAuth() {
        // Sends the stored token and user id, each read from preferences with null as the default.
        RequestUtils.deleteGoogleAuth(PreferencesHelper.find("token", null),
                PreferencesHelper.find("userid", null), new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        showToast("解除成功");
                        // The cached bean is changed in place, so the authenticator check in
                        // onViewClicked sees no bound key from now on.
                        CommonUtil.ins().getLoginBean().setGoogleAuthkey("");
                        // The server moves the methods off Google too: login by P, PAG to P, EAG to M.
                        CommonUtil.ins().getLoginBean().setLoginMethod("P");
                        CommonUtil.ins().getLoginBean().setAuthMethod(CommonUtil.ins().getLoginBean().getAuthMethod().startsWith("P") ? "P" : "M");

                        // The stored key is removed too, then the binding screen opens so a new
                        // key can be set up.
                        PreferencesHelper.save("googleAuthkey", null);
                        NavigationHelper.getInstance().startGoogleVerCodeActivity();
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        // On failure only the message is shown; the bean and preferences stay as
                        // they were.
                        showToast(message);
                    }
                });
    }
}
