/*
 * Shows the user's TB balances, both total and split into available and frozen, plus today's
 * incoming amount. It refreshes both from the server every time the screen resumes. The last
 * balance result is kept so the exchange screen can receive the available amount. The header
 * buttons handle back, exchange, the shop and the bill list.
 */
package com.blockchain.bbs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.bean.TodayIntegralBean;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;

import okhttp3.Call;
import okhttp3.Response;

public class TBActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTotalAssets)
    TextView tvTotalAssets;
    @BindView(R.id.tvAvailable)
    TextView tvAvailable;
    @BindView(R.id.tvFreeze)
    TextView tvFreeze;
    @BindView(R.id.tvLegalCurrencyAssets)
    TextView tvLegalCurrencyAssets;
    @BindView(R.id.tvTodayIntegral)
    TextView tvTodayIntegral;
    /**
     * Last balance result, read by the exchange button; it stays null until the first successful
     * query.
     */
    private IntegralBalanceBean mIntegralBalanceBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tb;
    }

    @Override
    protected void initEventAndData() {
        tvTitle.setText("TB资产");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both queries run on every resume, so values update after returning from the exchange or
        // bill screens.
        queryIntegralBalance();
        queryTodayIntegralBalance();
    }

    private void queryIntegralBalance() {
        RequestUtils.queryWalletBalance(PreferencesHelper.find("userid", null),
                PreferencesHelper.find("token", null),

                new HttpCallBack<IntegralBalanceBean>(TBActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, IntegralBalanceBean integralBalanceBean) {
                        if (integralBalanceBean != null) {
                            mIntegralBalanceBean = integralBalanceBean;
                            // A null amount shows as an empty string, and the other fields are
                            // still filled.
                            tvTotalAssets.setText(integralBalanceBean.getTotalAivilable() == null ? "" :
                                    integralBalanceBean.getTotalAivilable().toString());
                            tvAvailable.setText(integralBalanceBean.getAvailableAivilable() == null ? "" :
                                    integralBalanceBean.getAvailableAivilable().toString());
                            tvFreeze.setText(integralBalanceBean.getBlockAivilable() == null ? "" :
                                    integralBalanceBean.getBlockAivilable().toString());
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    private void queryTodayIntegralBalance() {
        RequestUtils.queryTodayBalance(PreferencesHelper.find("userid", null),
                PreferencesHelper.find("token", null),

                new HttpCallBack<TodayIntegralBean>(TBActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, TodayIntegralBean todayIntegralBean) {
                        if (todayIntegralBean != null) {
                            // A null incoming amount shows as "0" instead of blank, unlike the
                            // balance fields.
                            tvTodayIntegral.setText(todayIntegralBean.getTransInAmount() == null ? "0" :
                                    todayIntegralBean.getTransInAmount().toString());
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        // A 404 is treated as no incoming amount today and shows "0"; any other
                        // error shows the server message.
                        if (statusCode == 404) {
                            tvTodayIntegral.setText("0");
                        } else
                            showToast(message);
                    }
                });
    }

    @OnClick({R.id.left_btn, R.id.llytExchange,R.id.llytShop, R.id.rlytBill})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.llytExchange://兑换TOT
                // Passes the available balance as a string, or "0" when the balance has not loaded
                // or that value is null.
                NavigationHelper.getInstance().startIntegralExchangeActivity(
                        mIntegralBalanceBean == null || mIntegralBalanceBean.getAvailableAivilable() == null ? "0" :
                                mIntegralBalanceBean.getAvailableAivilable().toString());

                break;
            case R.id.llytShop://TB商城
                 // The shop is not available yet and only shows a toast.
                 showToast(getString(R.string.be_in_development));

                break;
            case R.id.rlytBill:
                // Opens the bill list with a null argument.
                NavigationHelper.getInstance().startBillActivity(null);
                break;
        }
    }
}
