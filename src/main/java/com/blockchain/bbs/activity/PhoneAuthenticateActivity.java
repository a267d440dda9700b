/*
 * Provides the phone-verification screen: a titled page with phone number and verification code
 * fields and a code button bound from the layout. The bind and send-code clicks both go to
 * onViewClicked.
 */
package com.blockchain.bbs.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;

public class PhoneAuthenticateActivity extends AbstractSimpleActivity {


    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etVerify)
    EditText etVerify;
    @BindView(R.id.btnCode)
    Button btnCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_authenticate;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("手机认证");

    }

    protected void initView() {

    }

    /**
     * Both ids share one handler and are told apart by view id.
     */
    @OnClick({R.id.btnBind, R.id.btnCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBind:
                break;
            case R.id.btnCode:
                break;
        }
    }
}
