/*
 * Shows four ways to verify the user, SMS or email, each alone or with a Google code, and marks
 * the current one. Tapping an option moves the mark at once and sends the new method to the
 * server. Success records it in the shared login bean; failure restores the mark from that bean.
 * The Google options are hidden when the account has no Google auth key.
 */
package com.blockchain.bbs.activity;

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

public class ChangePwdAuthSetting extends BaseActivity {

    @BindView(R.id.imgPhone)
    ImageView imgPhone;
    @BindView(R.id.phoneGoogle)
    RelativeLayout phoneGoogle;
    @BindView(R.id.imgPhoneGle)
    ImageView imgPhoneGle;
    @BindView(R.id.imgEmail)
    ImageView imgEmail;
    @BindView(R.id.emailGoogle)
    RelativeLayout emailGoogle;
    @BindView(R.id.imgEmailGle)
    ImageView imgEmailGle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd_auth_setting;
    }

    @Override
    protected void initEventAndData() {
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        enableTitleDelegate();
        getTitleDelegate().setTitle("修改验证设置");

        initAuthMethod();
        // TextUtils.isEmpty treats both null and "" as no key, so both Google options are hidden.
        if (TextUtils.isEmpty(CommonUtil.ins().getLoginBean().getGoogleAuthkey())) {
            phoneGoogle.setVisibility(View.GONE);
            emailGoogle.setVisibility(View.GONE);
        }
    }

    /**
     * Without a default branch, an unknown method leaves the marks as inflated.
     */
    private void initAuthMethod () {
        String authMethod = CommonUtil.ins().getLoginBean().getAuthMethod();
        switch (authMethod) {
            case "P":
                updateView(imgPhone);
                break;
            case "PAG":
                updateView(imgPhoneGle);
                break;
            case "M":
                updateView(imgEmail);
                break;
            case "EAG":
                updateView(imgEmailGle);
                break;
        }
    }


    /**
     * Hiding all four first means exactly one mark is visible when the argument is one of them.
     */
    public void updateView(View view) {
        imgEmail.setVisibility(View.GONE);
        imgPhone.setVisibility(View.GONE);
        imgPhoneGle.setVisibility(View.GONE);
        imgEmailGle.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * The mark moves before the request answers, and the error path moves it back.
     */
    @OnClick({R.id.phone, R.id.phoneGoogle, R.id.email, R.id.emailGoogle})
    public void onViewClicked (View view) {
        switch (view.getId()) {
            case R.id.phone:
                updateView(imgPhone);
                modifyAuthMethod("P");
                break;
            case R.id.phoneGoogle:
                updateView(imgPhoneGle);
                modifyAuthMethod("PAG");
                break;
            case R.id.email:
                updateView(imgEmail);
                modifyAuthMethod("M");
                break;
            case R.id.emailGoogle:
                updateView(imgEmailGle);
                modifyAuthMethod("EAG");
                break;
        }
    }

    /**
     * The login method is resent unchanged; only the auth method changes.
     */
    public void modifyAuthMethod(String authMethod){

        String token = CommonUtil.ins().getLoginBean().getToken();
        String userId = CommonUtil.ins().getLoginBean().getUserId();
        String loginMethod = CommonUtil.ins().getLoginBean().getLoginMethod();
        RequestUtils.updateLoginMethod(token, userId, loginMethod, authMethod, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                // Updating the shared bean on success means ChangeLoginPwdActivity picks the new
                // method the next time it is created.
                CommonUtil.ins().getLoginBean().setAuthMethod(authMethod);
            }

            @Override
            protected void onEror(Call call, int errNo, String msg) {
                AppUtil.showToast(msg);
                // The method did not change: mark the one still in force.
                initAuthMethod();
            }
        });
    }
}
