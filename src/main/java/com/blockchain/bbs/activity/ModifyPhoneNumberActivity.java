/*
 * Screen for moving the account to a new phone number, confirmed by an SMS code sent to that
 * number, the fund password and, for Google-enabled auth methods, a Google code. butGet checks
 * that a number was typed and opens an ImgCodeDialog whose confirm stores the image code and token
 * and requests the SMS code, starting a 60-second TimeCount on success. butAmend calls
 * modifyPhone, which posts the new number with the hashed fund password and stored codes; only
 * after that succeeds does it send forceAuthMethod, chosen in initAuthMethod, to the server and
 * into the local login bean before closing.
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
import com.blockchain.bbs.app.Constants;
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

@SuppressLint("Registered")
public class ModifyPhoneNumberActivity extends BaseActivity {

    @BindView(R.id.newPhone)
    EditText newPhone;
    @BindView(R.id.noteCode)
    EditText noteCode;
    @BindView(R.id.fundCode)
    EditText fundCode;
    @BindView(R.id.butGet)
    Button butGet;
    @BindView(R.id.butAmend)
    Button butAmend;
    private TimeCount timeCount;
    private ImgCodeDialog dialog;
    private String imgCode;
    private String codeToken;
    @BindView(R.id.googleCode)
    EditText googleCode;
    @BindView(R.id.googleAuthArea)
    LinearLayout googleAuthArea;
    /**
     * Set by initAuthMethod; when true, googleAuthCode is added to the update request.
     */
    private boolean isNeedGoogle = false;
    /**
     * The auth method sent after the phone change; it stays "" when the current method matches no
     * case in initAuthMethod.
     */
    private String forceAuthMethod = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone_number;
    }


    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("修改手机号码");
        dialog = new ImgCodeDialog(this);
        dialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String code, String token) {
                imgCode = code;
                codeToken = token;
                getSmsCode(imgCode, codeToken);
                dialog.dismiss();
            }
        });
        initAuthMethod();
    }

    private void initAuthMethod() {
        // Both phone and mail methods become "P", and both Google variants become "PAG", so a
        // mail-based account is switched to SMS auth by this screen.
        switch (CommonUtil.ins().getLoginBean().getAuthMethod()) {
            case "P":
            case "M":
                forceAuthMethod = "P";
                googleAuthArea.setVisibility(View.GONE);
                isNeedGoogle = false;
                break;
            case "PAG":
            case "EAG":
                forceAuthMethod = "PAG";
                googleAuthArea.setVisibility(View.VISIBLE);
                isNeedGoogle = true;
                // With no default, an unknown method keeps isNeedGoogle false, forceAuthMethod ""
                // and the Google area as the layout defines it.
                break;
        }
    }

    @Override
    protected void initEventAndData() {
        // Same one-minute countdown with one-second ticks as the fund password screen.
        timeCount = new TimeCount(60000, 1000);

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
        // Stops the countdown so no ticks run after the screen is destroyed.
        timeCount.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the update once the binding has set butGet to null.
            if (butGet != null) {
                butGet.setEnabled(false);//防止重复点击
                butGet.setBackgroundResource(R.drawable.bg_border_blue1);
                butGet.setTextColor(ContextCompat.getColor(ModifyPhoneNumberActivity.this, R.color.color_white));
                butGet.setText(millisUntilFinished / 1000 + "s");
            }

        }

        @Override
        public void onFinish() {
            if (butGet != null) {
                butGet.setText("获取验证码");
                butGet.setBackgroundResource(R.drawable.bg_border_gray);
                butGet.setTextColor(ContextCompat.getColor(ModifyPhoneNumberActivity.this, R.color.normal_blue));
                butGet.setEnabled(true);
            }

        }
    }

    @OnClick({R.id.butGet, R.id.butAmend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.butGet:
                // The number must be typed before the captcha dialog opens, because getSmsCode
                // reads it to choose where the SMS goes.
                final String phone = newPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.butAmend:
                modifyPhone();
                break;
        }
    }

    private void getSmsCode(String imgCode, String codeToken) {
        // The SMS goes to the new number read from the field at confirm time, tagged with
        // Constants.UPDATE_PHONE.
        RequestUtils.getSMSCode(newPhone.getText().toString().trim(), imgCode, codeToken, Constants.UPDATE_PHONE,
                new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String result) {
                        timeCount.start();
                    }

                    @Override
                    protected void onEror(Call call, int errorNo, String strMsg) {
                        showToast(strMsg);
                    }
                });
    }

    private void modifyPhone() {
        // Only the SMS code is checked here; the fund password and Google code are sent as typed,
        // even if empty.
        final String code = noteCode.getText().toString().trim();
        if (AbStrUtil.isEmpty(code)) {
            showToast("请输入手机验证码");
            return;
        }
        final HashMap<String, String> params = new HashMap<>();
        // Unlike the fund password screen, userId and token come from the login bean rather than
        // preferences.
        params.put("loginName", newPhone.getText().toString().trim());
        params.put("userId", CommonUtil.ins().getLoginBean().getUserId());
        params.put("token", CommonUtil.ins().getLoginBean().getToken());
        // Same fixed prefix and AppUtil.md5 as in ModifyFundPwdActivity, applied to the trimmed
        // input.
        params.put("paymentPassword", AppUtil.md5("34qrefefgwrtg24534245gwefgvsdfwrt24@**&%$!ytfthn" + fundCode.getText().toString().trim()));
        params.put("smsCode", code);
        params.put("captcha", imgCode);
        params.put("capttoken", codeToken);
        if (isNeedGoogle) {
            params.put("googleAuthCode", googleCode.getText().toString().trim());
        }

        // The phone changes first; the auth method follows only once it has changed.
        RequestUtils.updatePhone(params, new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String result) {
                        // Sends the current login method unchanged along with forceAuthMethod; if
                        // this call fails, only its message is shown and the screen stays open
                        // after updatePhone has already succeeded.
                        RequestUtils.updateLoginMethod(CommonUtil.ins().getLoginBean().getToken(), CommonUtil.ins().getLoginBean().getUserId()
                                , CommonUtil.ins().getLoginBean().getLoginMethod(), forceAuthMethod, new HttpCallBack<String>(ModifyPhoneNumberActivity.this) {
                            @Override
                            protected void onSuccess(Call call, Response response, String result) {
                                // The local login bean is updated only after the server accepts
                                // the new auth method, so both agree before the screen closes.
                                CommonUtil.ins().getLoginBean().setAuthMethod(forceAuthMethod);
                                showToast("修改成功");
                                finish();
                            }

                            @Override
                            protected void onEror(Call call, int errorNo, String strMsg) {
                                showToast(strMsg);
                            }
                        });
                    }

                    @Override
                    protected void onEror(Call call, int errorNo, String strMsg) {
                        // A failed phone update shows its message and the second request is never
                        // made.
                        AppUtil.showToast(strMsg);
                    }
                });
    }
}
