/*
 * Shows the user's two-level identity verification status and routes taps on the primary and
 * advanced rows by a numeric stage returned by the server. onResume calls realAuth every time the
 * screen is shown. Coming back from an auth screen therefore refreshes both labels and the flag
 * that onViewClicked reads.
 */
package com.blockchain.bbs.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;

import okhttp3.Call;
import okhttp3.Response;

public class RealNameCertificateActivity extends AbstractSimpleActivity {

    @BindView(R.id.tvRealNameStatus)
    TextView tvRealNameStatus;
    @BindView(R.id.advancedCode)
    TextView advancedCode;
    @BindView(R.id.primaryAuth)
    RelativeLayout primaryAuth;
    @BindView(R.id.advancedAuth)
    RelativeLayout advancedAuth;
    String statusText;
    private boolean realNameStatus;
    /**
     * Stage from the server: 0 nothing verified, 1 primary verified, 2 advanced under review, 3
     * advanced verified. It is 0 until the first response, so taps before then act as if nothing
     * is verified.
     */
    private int flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_name_certificate;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("实名认证");
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        realAuth();
    }

    @OnClick({R.id.primaryAuth, R.id.advancedAuth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.primaryAuth:
                // Any stage other than 0 counts as primary done, including values outside 0 to 3.
                if (flag == 0) {
                    NavigationHelper.getInstance().startPrimaryAuthActivity();
                } else {
                    showToast("您已通过初级认证");
                }
                break;
            case R.id.advancedAuth:
                // Only stage 1 opens the advanced form; a stage outside 0 to 3 makes this tap do
                // nothing.
                if (flag == 0) {
                    showToast("请先完成初级认证");
                } else if (flag == 1) {
                    NavigationHelper.getInstance().startAdvancedAuthActivity();
                } else if (flag == 2) {
                    showToast("正在审核中");
                } else if (flag == 3) {
                    showToast("您已通过高级认证");
                }
                break;
        }
    }

    public void realAuth() {
        RequestUtils.userAuth(PreferencesHelper.find("token",
                null), PreferencesHelper.find("userid",
                null), new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                // An empty body leaves flag and both labels as they were; otherwise the body is
                // parsed as a plain integer.
                if (!AbStrUtil.isEmpty(s)) {
                    flag = Integer.parseInt(s);
                    // Values other than 0 to 3 still update flag but leave both labels unchanged.
                    if (flag == 0) {
                        tvRealNameStatus .setText("未认证");
                        advancedCode.setText("未认证");
                    } else if (flag == 1) {
                        tvRealNameStatus .setText("已认证");
                        advancedCode.setText("未认证");
                    } else if (flag == 2) {
                        tvRealNameStatus .setText("已认证");
                        advancedCode.setText("审核中");
                    } else if (flag == 3) {
                        tvRealNameStatus .setText("已认证");
                        advancedCode.setText("已认证");
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }
}
