/*
 * Shows one coin's balances for the logged-in user. The coin name comes from the launching intent
 * and is reused for the title, the balance query and the bill screen. Balances are refetched on
 * every resume. Withdrawal depends on the saved certification level, and recharge only shows a
 * toast.
 */
package com.blockchain.bbs.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.dialog.CommonDialog;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;

import okhttp3.Call;
import okhttp3.Response;

public class CoinActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Taken from the "coinName" extra; when it is absent the title keeps its layout text and null
     * is passed to the query and the bill screen.
     */
    private String coinName;
    @BindView(R.id.tvTotalAssets)
    TextView tvTotalAssets;
    @BindView(R.id.tvLegalCurrencyAssets)
    TextView tvLegalCurrencyAssets;
    @BindView(R.id.tvAvailable)
    TextView tvAvailable;
    @BindView(R.id.tvFreeze)
    TextView tvFreeze;
    @BindView(R.id.rlytBill)
    RelativeLayout rlytBill;
    /**
     * Holds the last non-null balance response and is replaced on each successful refresh.
     */
    private IntegralBalanceBean mPurseBalance;
    @BindView(R.id.tvCoinName)
    TextView tvCoinName;
    @BindView(R.id.tvRate)
    TextView tvRate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin;
    }

    @Override
    protected void initEventAndData() {

        coinName = getIntent().getStringExtra("coinName");

        if (coinName != null) {
            tvTitle.setText(coinName + "资产");
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching in onResume keeps the figures current after returning from other screens.
        queryPurseBalance();
    }

    private void queryPurseBalance() {
        // The user id and token come from saved preferences and default to null when they are not
        // stored.
        RequestUtils.purseBalance(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null),  coinName, new HttpCallBack<IntegralBalanceBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, IntegralBalanceBean data) {
                if (data != null) {
                    mPurseBalance = data;
                    // A missing amount shows an empty string; toPlainString prints plain digits
                    // rather than exponent form.
                    tvTotalAssets.setText(data.getTotalAivilable() == null ? "" : data.getTotalAivilable().toPlainString());
                    tvAvailable.setText(data.getAvailableAivilable() == null ? "" : data.getAvailableAivilable().toPlainString());
                    tvFreeze.setText(data.getBlockAivilable() == null ? "" : data.getBlockAivilable().toPlainString());
                }
            }

            @Override
            protected void onEror(Call call, int errNo, String msg) {
                showToast(msg);
            }
        });
    }

    @OnClick({R.id.left_btn, R.id.llytWithDraw, R.id.llytRecharge, R.id.rlytBill})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.rlytBill:
                NavigationHelper.getInstance().startBillActivity(coinName);
                break;
            case R.id.llytWithDraw:
                // A real_validate of 3 is the only level that passes; even then withdrawal just
                // reports that it is still in development.
                if (PreferencesHelper.find("real_validate", 0) == 3){
                    showToast(getString(R.string.be_in_development));
                }else {
                    // Only confirm is handled, and it opens real-name certification; the other
                    // button closes the dialog without acting.
                    CommonDialog.show(this, "需要完成高级认证才能提现！", "取消", "去认证", new CommonDialog.DialogClickListener() {
                        @Override
                        public void doConfirm() {
                            NavigationHelper.getInstance().startRealNameCertificateActivity();
                        }
                    });
                }
                break;
            case R.id.llytRecharge:
                showToast("正在开发，敬请期待");
                break;
        }
    }
}
