/*
 * Lets a logged-in user set a six-character fund password for the first time. Tapping the send
 * button opens an image-code dialog. Confirming it requests an SMS code for the stored login name
 * and, on success, starts a 60-second countdown that locks that button. Tapping the amend button
 * checks both entries and the SMS code, then submits an MD5 hash of the prefixed password with the
 * stored token and user id. On success it records the new status in preferences and in the shared
 * login bean, then closes.
 */
package com.blockchain.bbs.activity;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import okhttp3.Call;
import okhttp3.Response;

public class FirstFundPwdActivity extends BaseActivity {

    @BindView(R.id.newFundPwd)
    EditText newFundPwd;
    @BindView(R.id.againFundPwd)
    EditText againFundPwd;
    @BindView(R.id.authCode)
    EditText authCode;
    @BindView(R.id.butSend)
    Button butSend;
    /**
     * Created in initEventAndData and cancelled unconditionally in onDestroy, so it must exist by
     * the time the activity is destroyed.
     */
    private TimeCount timeCount;
    private ImgCodeDialog dialog;
    /**
     * Never reassigned, so a successful submit always records "true" in both stores.
     */
    String paymentPasswordStatus = "true";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_fund_password;
    }

    @Override
    protected void initEventAndData() {
        // 60000 ms in total with 1000 ms ticks gives a countdown of roughly 60 whole seconds on
        // butSend.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("资金密码");
        // Built once per screen; its confirm callback passes the image code and its token to
        // getSmsCode, then dismisses itself.
        dialog = new ImgCodeDialog(this);
        dialog.setListener(new ImgCodeDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(String imgCode, String codeToke) {
                getSmsCode(imgCode, codeToke);
                dialog.dismiss();
            }
        });
    }

    @OnClick({R.id.butSend, R.id.butAmend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.butSend:
                butSend();
                break;
            case R.id.butAmend:
                butAmend();
                break;
        }
    }

    public void butSend() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void getSmsCode(String imgCode, String codeToken) {
        // The account comes from the "loginName" preference, and a missing entry is passed on as
        // null. The timer starts only on success, so a failed request leaves butSend enabled for
        // another try.
        RequestUtils.getSMSCode(PreferencesHelper.find("loginName", null), imgCode, codeToken, Constants.FIRST_SET_FUND_PSW, new HttpCallBack<String>(this) {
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

    @Override
    public void onBackPressedSupport() {
        // While the dialog is open, Back only closes the dialog and the activity stays open.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates butSend once the screen is gone.
        timeCount.cancel();
    }

    public void butAmend() {
        // Passes only if the first entry is exactly 6 characters and equals the second. For
        // example, "123456"/"123456" passes, while "12345"/"12345" fails and shows the same
        // mismatch toast.
        if (!(newFundPwd.getText().toString().length() == 6 && newFundPwd.getText().toString().equals(againFundPwd.getText().toString()))) {
            showToast("两次密码不一致");
            return;
        }

        // An SMS code that CheckUtils rejects stops the submit before any request is sent.
        if (!CheckUtils.isAvailable(authCode.getText().toString())) {
            showToast("请输入验证码");
            return;
        }

        // The plain password is not sent; only the MD5 of this fixed prefix followed by the entry
        // goes to the server.
        String md5Pwd = AppUtil.md5("34qrefefgwrtg24534245gwefgvsdfwrt24@**&%$!ytfthn" + newFundPwd.getText().toString());
        RequestUtils.setPaymentPassword(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null), md5Pwd, authCode.getText().toString(), new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                showToast("设置成功");
                // Both the stored preference and the in-memory login bean are updated, so later
                // reads from either one agree.
                PreferencesHelper.save("paymentPasswordStatus", paymentPasswordStatus);
                CommonUtil.ins().getLoginBean().setPaymentPasswordStatus(paymentPasswordStatus);
                finish();
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }


    /**
     * An inner class, so its callbacks can reach butSend and use the activity as the colour
     * context.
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
            // Unbinding sets butSend to null, so ticks that arrive after that are skipped instead
            // of failing.
            if (butSend != null) {
                butSend.setEnabled(false);
                butSend.setBackgroundResource(R.drawable.bg_border_blue1);
                butSend.setTextColor(ContextCompat.getColor(FirstFundPwdActivity.this, R.color.color_white));
                // Whole seconds left, e.g. 45300 ms remaining shows as "45s".
                butSend.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        /**
         * 计时完毕的方法
         */
        public void onFinish() {
            if (butSend != null) {
                //重新给Button设置文字
                butSend.setText("获取验证码");
                butSend.setBackgroundResource(R.drawable.bg_border_gray);
                butSend.setTextColor(ContextCompat.getColor(FirstFundPwdActivity.this, R.color.normal_blue));
                // Re-enabled last, after the idle look is restored, so a new code can be
                // requested.
                butSend.setEnabled(true);
            }
        }
    }
}
