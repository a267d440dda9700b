/*
 * Converts between TB and BCT at a rate fetched from the server, where the rate is the BCT worth
 * of one TB. Two linked fields recompute each other as the user types. The BCT field divides by
 * the rate to fill the TB field, and the TB field multiplies by it. Either direction caps the
 * amount at the available TB balance. The balance is re-queried on every resume and after each
 * successful exchange. An exchange needs real-name certification and a confirmation dialog, and
 * sends both typed amounts together with the rate.
 */
package com.blockchain.bbs.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.MyPurseBean;
import com.blockchain.bbs.dialog.CommonDialog;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.BigDecimalUtil;
import com.blockchain.bbs.view.LastInputEditText;

import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class IntegralExchangeActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etIntegralNum)
    LastInputEditText etIntegralNum;
    @BindView(R.id.etExchangeTBNum)
    LastInputEditText etExchangeTBNum;
    @BindView(R.id.tvRate)
    TextView tvRate;
    @BindView(R.id.tvTotalAssets)
    TextView tvTotalAssets;
    @BindView(R.id.tvMostExchangeNum)
    TextView tvMostExchangeNum;

    /**
     * Each watcher detaches the other while its own field changes, so writing the derived value
     * does not fire the reverse calculation back into the field being typed.
     */
    private BCTTextWatcher bctTextWatcher;
    private TBTextWatcher tbTextWatcher;
    /**
     * BCT per one TB, parsed from the rate response; while it is null, typing clears the other
     * field instead of converting.
     */
    private BigDecimal rate;

    /**
     * Available TB from the last wallet query; it is null until the first answer, and the watchers
     * treat that as zero.
     */
    private BigDecimal totalTb;

    private String tbNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_exchange;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        tvTitle.setText("积分兑换");
        tbTextWatcher = new TBTextWatcher();
        bctTextWatcher = new BCTTextWatcher();
        etIntegralNum.addTextChangedListener(bctTextWatcher);
        etExchangeTBNum.addTextChangedListener(tbTextWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wallet is queried on every resume, so the balance is current after returning, for
        // instance from the certification screen.
        queryPurse();
    }

    private void queryPurse() {
        RequestUtils.getPurseWalletBalance(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null),
                "", "true", new HttpCallBack<MyPurseBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, MyPurseBean purseBean) throws JSONException {
                        // A missing available total shows as 0 in both labels, while totalTb stays
                        // null.
                        if (null != purseBean && null != purseBean.getWallet()) {
                            tvTotalAssets.setText(null == purseBean.getWallet().getTotalAivilable() ? "0" : purseBean.getWallet().getTotalAivilable().toString());
                            // The most TB that can be exchanged is the whole balance.
                            tvMostExchangeNum.setText(null == purseBean.getWallet().getTotalAivilable() ? "0" : purseBean.getWallet().getTotalAivilable().toString());
                            totalTb = purseBean.getWallet().getTotalAivilable();
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);

                    }
                });
    }

    @Override
    protected void initEventAndData() {
        getTB2BCTRate();
    }

    private void getTB2BCTRate() {
        RequestUtils.tb2bctRate(new HttpCallBack<String>(this) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(Call call, Response response, String s) throws JSONException {
                if (!AbStrUtil.isEmpty(s)) {
                    // The body is the bare rate as a decimal string; for example, 2 means one TB
                    // is worth 2 BCT.
                    rate = new BigDecimal(s);
                    tvRate.setText(String.format("1TB等于%sBCT", s));
                    // The most TB that can be exchanged is the balance, whatever the rate.
                    tvMostExchangeNum.setText(tvTotalAssets.getText());

                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);

            }
        });


    }

    @OnClick({R.id.left_btn, R.id.btnExchange,R.id.btnMostExchange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btnMostExchange:
                // Fills the TB field with the whole balance, and its watcher then derives the
                // matching BCT amount.
                etExchangeTBNum.setText(null==totalTb?"0":totalTb.toString());
                break;

            case R.id.btnExchange:
                // A missing real_validate preference defaults to 0, so an unknown status counts as
                // uncertified and only the certification dialog is offered.
                if (0 == PreferencesHelper.find("real_validate", 0)) {
                    CommonDialog.show(IntegralExchangeActivity.this, "需要完成实名认证才能兑换！", "取消", "去认证", new CommonDialog.DialogClickListener() {
                        @Override
                        public void doConfirm() {
                            NavigationHelper.getInstance().startRealNameCertificateActivity();
                        }
                    });
                } else {
                    CommonDialog.show(IntegralExchangeActivity.this, "确定兑换吗？", "取消", "确定", new CommonDialog.DialogClickListener() {
                        @Override
                        public void doConfirm() {
                            doExchange();
                        }
                    });
                }


                break;
        }
    }

    private void doExchange() {
        // Sends the TB and BCT amounts exactly as typed and the rate as text, or null if the rate
        // never arrived.
        RequestUtils.TB2BCT(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null),
                etExchangeTBNum.getText().toString(), etIntegralNum.getText().toString(),
                null == rate ? null : rate.toString(), new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) throws JSONException {
                        showToast("兑换成功");
                        // Clearing the fields runs the watchers on empty text, which leaves both
                        // fields empty; the balance is then reloaded.
                        etExchangeTBNum.setText("");
                        etIntegralNum.setText("");
                        queryPurse();
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);

                    }
                });
    }

    private class BCTTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Detaches the TB watcher before anything is written to the TB field; afterTextChanged
            // reattaches it.
            if (null != tbTextWatcher) {
                etExchangeTBNum.removeTextChangedListener(tbTextWatcher);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "." is no number yet: like an empty field, it clears the other one.
            if (!AbStrUtil.isEmpty(s.toString()) && !".".equals(s.toString()) && null != rate) {
               BigDecimal bctAmount= new BigDecimal(s.toString());
                // an unknown balance counts as zero
                BigDecimal available = null == totalTb ? BigDecimal.ZERO : totalTb;
                // With rate 2, typing 10 BCT needs 5 TB. With a balance of 3, the field is
                // rewritten to 6 BCT, the most 3 TB buys, and a shortage toast is shown. That
                // setText reruns this watcher with 6, which passes the check and sets the TB field
                // to 3.
                if(available.compareTo(BigDecimalUtil.safeDivide(bctAmount,rate))==-1){
                    etIntegralNum.setText(BigDecimalUtil.safeMultiply(available,rate).toString());
                    showToast("您的TB不足");
                    return;
                }
                // TB is BCT divided by the rate, for example 10 / 2 = 5.
                etExchangeTBNum.setText(BigDecimalUtil.safeDivide(bctAmount, rate).toString());
            } else {
                etExchangeTBNum.setText("");

            }
            if (null != tbTextWatcher) {
                etExchangeTBNum.addTextChangedListener(tbTextWatcher);
            }
        }
    }

    private class TBTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Mirror of the BCT watcher: the BCT watcher stays detached while this field's change
            // is applied.
            if (null != bctTextWatcher) {
                etIntegralNum.removeTextChangedListener(bctTextWatcher);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "." is no number yet: like an empty field, it clears the other one.
            if (!AbStrUtil.isEmpty(s.toString()) && !".".equals(s.toString()) && null != rate) {
               BigDecimal tbAmount= new BigDecimal(s.toString());
                // an unknown balance counts as zero
                BigDecimal available = null == totalTb ? BigDecimal.ZERO : totalTb;
                // The TB amount is compared directly with the balance. Typing 4 with a balance of
                // 3 resets the field to 3, and that setText reruns this watcher, which at rate 2
                // then sets the BCT field to 6.
                if(available.compareTo(tbAmount)==-1){
                    etExchangeTBNum.setText(available.toString());
                    showToast("您的TB不足");
                    return;
                }
                // BCT is TB times the rate, for example 5 TB at rate 2 gives 10.
                etIntegralNum.setText(BigDecimalUtil.safeMultiply(tbAmount, rate).toString());
            } else {
                etIntegralNum.setText("");

            }
            if (null != bctTextWatcher) {
                etIntegralNum.addTextChangedListener(bctTextWatcher);
            }
        }
    }
}
