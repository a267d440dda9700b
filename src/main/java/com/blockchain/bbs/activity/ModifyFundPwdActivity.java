/*
 * Screen for changing the fund password: the user types the old password, the new one twice and a
 * verification code, plus a Google code when the account's auth method requires it. initAuthMethod
 * reads the login bean's auth method once and sets isPhone and isNeedGoogle, which then steer both
 * the code request and the final request parameters. Pressing butSend opens an ImgCodeDialog; its
 * confirm stores the image code and token and requests an SMS or mail code, and a successful
 * request starts a 60-second TimeCount that locks the button. Pressing butAmend validates the
 * fields, hashes both passwords and posts them with the stored codes; success closes the screen.
 */
package com.blockchain.bbs.activity;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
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
public class ModifyFundPwdActivity extends BaseActivity {

    @BindView(R.id.oldFundPwd)
    EditText oldFundPwd;
    @BindView(R.id.newFundPwd)
    EditText newFundPwd;
    @BindView(R.id.agianFundPwd)
    EditText agianFundPwd;
    @BindView(R.id.authCode)
    EditText authCode;
    @BindView(R.id.googleCode)
    EditText googleCode;
    @BindView(R.id.butSend)
    Button butSend;
    /**
     * Created in initEventAndData, started only when a code request succeeds, and cancelled in
     * onDestroy.
     */
    private TimeCount timeCount;
    private ImgCodeDialog dialog;
    /**
     * imgCode and codeToken are filled by the dialog's confirm and later sent by butAmend as
     * captcha and capttoken; they stay null until the dialog has been confirmed once.
     */
    private String imgCode;
    private String codeToken;
    /**
     * Filled only from the mail-code response, and sent as emailToken only when isPhone is false.
     */
    private String mailToken;
    @BindView(R.id.googleAuthArea)
    LinearLayout googleAuthArea;
    @BindView(R.id.authCodeHint)
    TextView authCodeHint;
    /**
     * Both flags are set by initAuthMethod: isPhone picks SMS over mail for the code, and
     * isNeedGoogle shows the Google field and adds googleAuthCode to the request.
     */
    private boolean isPhone;
    private boolean isNeedGoogle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_fund_password;
    }

    @Override
    protected void initEventAndData() {
        // 60000 ms in total with a tick every 1000 ms, so the button counts down for about a
        // minute.
        timeCount = new TimeCount(60000, 1000);
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // unbind in the view binding sets butSend to null, so a tick that arrives after
            // unbinding must not touch the button.
            if (butSend != null) {
                butSend.setEnabled(false);//防止重复点击
                butSend.setBackgroundResource(R.drawable.bg_border_blue1);
                butSend.setTextColor(ContextCompat.getColor(ModifyFundPwdActivity.this, R.color.color_white));
                // Whole seconds left, e.g. 42300 ms / 1000 = 42, shown as "42s".
                butSend.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            // Puts back the idle text, colours and enabled state so another code can be requested.
            if (butSend != null) {
                butSend.setText("获取验证码");
                butSend.setBackgroundResource(R.drawable.bg_border_gray);
                butSend.setTextColor(ContextCompat.getColor(ModifyFundPwdActivity.this, R.color.normal_blue));
                butSend.setEnabled(true);
            }
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("资金密码");
        initAuthMethod();
        dialog = new ImgCodeDialog(this);
        // The confirm both saves the captcha for butAmend and sends the code request, so butAmend
        // can only carry a captcha after this has run.
        dialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String code, String token) {
                imgCode = code;
                codeToken = token;
                if (isPhone) {
                    getSmsCode(imgCode, codeToken);

                } else {
                    getMailCode(imgCode, codeToken);
                }
                dialog.dismiss();
            }
        });
    }

    private void initAuthMethod() {
        // "P" and "PAG" use SMS, "M" and "EAG" use mail; only the two "AG" values show the Google
        // area and require the Google code.
        switch (CommonUtil.ins().getLoginBean().getAuthMethod()) {
            case "P":
                googleAuthArea.setVisibility(View.GONE);
                authCodeHint.setText("短信验证码");
                isPhone = true;
                isNeedGoogle = false;

                break;

            case "M":
                googleAuthArea.setVisibility(View.GONE);
                authCodeHint.setText("邮箱验证码");
                isPhone = false;
                isNeedGoogle = false;

                break;

            case "PAG":
                googleAuthArea.setVisibility(View.VISIBLE);
                authCodeHint.setText("短信验证码");
                isPhone = true;
                isNeedGoogle = true;
                break;

            case "EAG":
                googleAuthArea.setVisibility(View.VISIBLE);
                authCodeHint.setText("邮箱验证码");
                isPhone = false;
                isNeedGoogle = true;
                break;

            // Any other value falls back to SMS without Google, leaving the Google area and the
            // hint text as the layout defines them.
            default:
                isPhone = true;
                isNeedGoogle = false;
                break;
        }


    }

    @Override
    public void onBackPressedSupport() {
        // The first back press closes an open captcha dialog instead of leaving the screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no ticks arrive after the screen is gone.
        timeCount.cancel();
    }

    private void getSmsCode(String imgCode, String codeToken) {
        // The SMS goes to the login name saved in preferences (null if none is stored), tagged
        // with Constants.UPDATE_FUND_PSW.
        RequestUtils.getSMSCode(PreferencesHelper.find("loginName", null), imgCode, codeToken, Constants.UPDATE_FUND_PSW,
                new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String result) {
                        // Only success starts the countdown; on error the button stays enabled so
                        // the user can retry.
                        timeCount.start();

                    }

                    @Override
                    protected void onEror(Call call, int errorNo, String strMsg) {
                        showToast(strMsg);
                    }
                });
    }

    private void getMailCode(String imgCode, String codeToken) {
        RequestUtils.sendMailCode(CommonUtil.ins().getLoginBean().getEmail(), imgCode, codeToken, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String result) throws JSONException {
                // A response without a "token" key leaves mailToken as it was, and a null result
                // skips parsing.
                timeCount.start();
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    if (object.has("token")) {
                        mailToken = object.getString("token");
                    }
                }

            }

            @Override
            protected void onEror(Call call, int errorNo, String strMsg) {
                showToast(strMsg);
            }
        });
    }

    @OnClick({R.id.butAmend, R.id.butSend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.butAmend:
                butAmend();
                break;
            case R.id.butSend:
                butSend();
                break;
        }
    }

    /**
     * This only shows the captcha dialog; the code itself is requested from the dialog's confirm.
     */
    private void butSend() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void butAmend() {
        // Checks run in order and the first failure shows its toast and stops; only the old
        // password is checked for exactly 6 characters, the rest go through
        // CheckUtils.isAvailable.
        if (oldFundPwd.getText().toString().length() != 6) {
            showToast("请输入6位数旧密码");
            return;
        } else if (!CheckUtils.isAvailable(newFundPwd.getText().toString())) {
            showToast("请输入6位数新密码");
            return;
        } else if (!newFundPwd.getText().toString().equals(agianFundPwd.getText().toString())) {
            showToast("两次密码不一致");
            return;
        } else if (!CheckUtils.isAvailable(authCode.getText().toString())) {
            showToast("请输入验证码");
            return;
        } else if (isNeedGoogle && !CheckUtils.isAvailable(googleCode.getText().toString())) {
            showToast("请输入谷歌验证码");
            return;
        }
        // Both passwords get the same fixed prefix before AppUtil.md5, so the request carries
        // digests rather than the typed passwords; ModifyPhoneNumberActivity hashes the fund
        // password the same way.
        String oldPwd = AppUtil.md5("34qrefefgwrtg24534245gwefgvsdfwrt24@**&%$!ytfthn" + oldFundPwd.getText().toString());
        String newPwd = AppUtil.md5("34qrefefgwrtg24534245gwefgvsdfwrt24@**&%$!ytfthn" + newFundPwd.getText().toString());

        HashMap<String, String> params = new HashMap<>();
        // userId and token come from preferences, with "" when absent.
        params.put("userId", PreferencesHelper.find("userid", ""));
        params.put("token", PreferencesHelper.find("token", ""));
        params.put("oldPaymentPassword", oldPwd);
        params.put("newPaymentPassword", newPwd);
        // The typed code goes into exactly one slot: for auth method "M", smsCode is "",
        // emailToken is mailToken and mailCode is the typed code; for "P" the reverse holds.
        params.put("smsCode", isPhone ? authCode.getText().toString().trim() : "");
        params.put("emailToken", isPhone ? "" : mailToken);
        params.put("mailCode", isPhone ? "" : authCode.getText().toString().trim());
        params.put("captcha", imgCode);
        params.put("capttoken", codeToken);
        // googleAuthCode is left out of the map entirely, not sent empty, when no Google code is
        // needed.
        if (isNeedGoogle) {
            params.put("googleAuthCode", googleCode.getText().toString().trim());
        }

        // On success the screen closes; on error it stays open with the typed values intact.
        RequestUtils.updatePaymentPassword(params, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                showToast("修改成功");
                finish();
            }

            @Override
            protected void onEror(Call call, int errorNo, String strMsg) {
                showToast(strMsg);
            }

        });
    }
}
