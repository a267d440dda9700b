/*
 * Binds Google authenticator to the logged-in account. On start it requests a secret key from the
 * server and shows it so the user can copy it. Tapping Get opens an image-captcha dialog.
 * Confirming the dialog sends either an SMS or an email code, chosen by the account's auth method,
 * and starts a 60-second resend countdown. Confirm posts the Google code, the SMS or email code,
 * the mail token and the captcha for checking. On success the returned key is cached in the login
 * bean and in preferences, the screen finishes, and user info is fetched so the server's key is
 * stored again.
 */
package com.blockchain.bbs.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.dialog.ImgCodeDialog;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.CheckUtils;
import com.blockchain.bbs.utils.CommonUtil;

import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class GoogleVerCodeActivity extends BaseActivity {

    @BindView(R.id.noteCode)
    EditText noteCode;
    @BindView(R.id.authCodeHint)
    TextView authCodeHint;
    @BindView(R.id.googleCode)
    EditText googleCode;
    @BindView(R.id.secretKey)
    EditText secretKey;
    @BindView(R.id.butGet)
    Button butGet;
    /**
     * Counts down the period during which Get stays disabled after a code has been sent; it is
     * created in initEventAndData and cancelled in onDestroy.
     */
    private TimeCount timeCount;

    /*true是手机验证*/
    private boolean isPhone = false;
    /**
     * Token returned by the email-code request and sent as emailToken on confirm; it stays null if
     * no email code was ever sent.
     */
    private String mailToken;
    /**
     * Captcha token and typed captcha from the last dialog confirmation, both forwarded unchanged
     * to the final check.
     */
    private String codeToken;
    private String imgCode;
    private ImgCodeDialog dialog;
    /**
     * Secret key text from the server, mirrored into the secretKey field and read back from that
     * field when copied.
     */
    String secretkey;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_google_verification_code;
    }

    @Override
    protected void initEventAndData() {
        // 60000 ms in total at 1000 ms ticks, so the Get button shows a falling second count for
        // about a minute.
        timeCount = new TimeCount(60000, 1000);
        //获取密钥
        RequestUtils.googleAuthKey(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null),
                new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {

                        // The response body is a JSON object whose key field holds the secret; a
                        // malformed body is only logged and the field keeps its previous text.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            secretkey = jsonObject.getString("key");
                            secretKey.setText(secretkey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failure fetching the key is shown; the key field stays as it was.
                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });


    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("谷歌验证码");
        // The dialog is built once here and reused by butGet; its confirm callback picks the SMS
        // or email request from isPhone, so isPhone must be set before the first confirmation.
        dialog = new ImgCodeDialog(this);
        dialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String captcha, String captchaToken) {
                imgCode = captcha;
                codeToken = captchaToken;
                if (isPhone) {
                    getSmsCode(captcha, captchaToken);
                } else {
                    // codeToken was assigned captchaToken just above, so both branches send the
                    // same token.
                    getMailCode(captcha, codeToken);
                }
                dialog.dismiss();
            }
        });
        // P selects SMS and M selects email; any other value leaves isPhone false, so the email
        // path is used and the hint keeps its layout text.
        if (CommonUtil.ins().getLoginBean().getAuthMethod().equals("P")) {
            isPhone = true;
            authCodeHint.setText("手机验证码");
        } else if (CommonUtil.ins().getLoginBean().getAuthMethod().equals("M")) {
            isPhone = false;
            authCodeHint.setText("邮箱验证码");
        }
    }


    @OnClick({R.id.butConfirm, R.id.butCopy, R.id.butGet})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.butConfirm:
                butConfirm();
                break;
            case R.id.butCopy:
                butCopy();
                break;
            case R.id.butGet:
                butGet();
                break;
        }


    }

    public void butCopy() {
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData
                .newPlainText("copy from demo", secretKey.getText().toString().trim());
        // requireNonNull throws a NullPointerException when no clipboard service is returned, so
        // the success toast only follows a copy that was made.
        Objects.requireNonNull(mClipboardManager).setPrimaryClip(mClipData);
        showToast("复制成功");
    }

    public void butGet() {
        // dialog is assigned only in onViewCreated; before that, tapping Get does nothing.
        if (null != dialog) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Back closes an open captcha dialog first, and only a later press leaves the screen.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            super.onBackPressedSupport();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the countdown no longer rewrites the button once the screen is
        // destroyed.
        timeCount.cancel();
    }

    private void getSmsCode(String imageCode, String token) {
        RequestUtils.getSMSCode(PreferencesHelper.find("loginName", null),
                imageCode, token, Constants.GOOGLE_AUTH, new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        // The countdown starts only when the server accepts the request, so after
                        // a failed send Get can be tapped again at once.
                        timeCount.start();
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    private void getMailCode(String imageCode, String codeToken) {
        RequestUtils.sendMailCode(CommonUtil.ins().getLoginBean().getEmail(), imageCode, codeToken
                , new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) throws JSONException {
                        // The countdown starts before the body is parsed; a body without a token
                        // field leaves mailToken as it was, and a malformed body throws
                        // JSONException out of onSuccess.
                        timeCount.start();
                        if (null != s) {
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


    public void butConfirm() {
        // Both codes must be filled in before any request is made; the second field holds
        // whichever SMS or email code the user received.
        if (!CheckUtils.isAvailable(googleCode.getText().toString())) {
            showToast("请输入谷歌验证码");
            return;
        }
        if (!CheckUtils.isAvailable(noteCode.getText().toString())) {
            showToast("请输入短信或邮箱验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", CommonUtil.ins().getLoginBean().getUserId());
        params.put("token", PreferencesHelper.find("token", null));
        // Only one channel is filled. With isPhone the typed code goes as smsCode and both email
        // fields are empty; otherwise it goes as mailCode together with mailToken, and smsCode is
        // empty.
        params.put("smsCode", isPhone ? noteCode.getText().toString().trim() : "");
        params.put("emailToken", isPhone ? "" : mailToken);
        params.put("mailCode", isPhone ? "" : noteCode.getText().toString().trim());
        params.put("googleAuthCode", googleCode.getText().toString().trim());
        // Captcha values from the last dialog confirmation; both are null if the dialog was never
        // confirmed, which HashMap accepts.
        params.put("captcha", imgCode);
        params.put("capttoken", codeToken);
        RequestUtils.googleAuthCheck(params, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {//绑定成功

                showToast("绑定成功");
                try {
                    // The success body carries the bound key, which is cached both in the
                    // in-memory login bean and under the googleAuthkey preference.
                    JSONObject jsonObject = new JSONObject(s);
                    String key = jsonObject.getString("key");
                    CommonUtil.ins().getLoginBean().setGoogleAuthkey(key);
                    PreferencesHelper.save("googleAuthkey", key);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen is finished first. The user-info request then re-reads the key from
                // the server and, when it answers, overwrites both cached copies.
                finish();
                RequestUtils.queryUserInfo(PreferencesHelper.find("userid"
                        , null), PreferencesHelper.find("token", null),
                        new HttpCallBack<LoginBean>(GoogleVerCodeActivity.this) {
                            @Override
                            protected void onSuccess(Call call, Response response, LoginBean loginBean) {

                                // A null bean leaves the key stored from the check response in
                                // place.
                                if (null != loginBean) {
                                    CommonUtil.ins().getLoginBean().setGoogleAuthkey(loginBean.getGoogleAuthkey());
                                    PreferencesHelper.save("googleAuthkey", loginBean.getGoogleAuthkey());
                                    finish();
                                }
                            }

                            @Override
                            protected void onEror(Call call, int statusCode, String message) {
                                showToast(message);
                            }
                        });
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);

            }
        });
    }

    /**
     * Drives the Get button's look: disabled with a seconds label while running, and restored when
     * finished.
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
                butGet.setTextColor(ContextCompat.getColor(GoogleVerCodeActivity.this, R.color
                        .color_white));
                // Integer division truncates, so 45900 ms left shows as 45s.
                butGet.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {

            if (butGet != null) {
                // Restores the idle look and re-enables Get so a new code can be requested.
                butGet.setText("获取");
                butGet.setBackgroundResource(R.drawable.bg_border_gray);
                butGet.setTextColor(ContextCompat.getColor(GoogleVerCodeActivity.this, R.color
                        .normal_blue));
                butGet.setEnabled(true);
            }
        }

    }

}
