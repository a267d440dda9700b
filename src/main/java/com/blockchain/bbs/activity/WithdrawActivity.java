/*
 * Withdrawal form. The destination address comes from an intent extra, a QR scan or the clipboard,
 * and the available balance is fetched on every resume. Tapping the address opens a bottom sheet
 * whose scan button starts the zxing CaptureActivity, and the scanned text comes back through
 * onActivityResult under SCAN_CODE. The fee link opens a description screen.
 */
package com.blockchain.bbs.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.dialog.BottomDialogView;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提币
 */
public class WithdrawActivity extends AbstractSimpleActivity {

    @BindView(R.id.tvCoinAddress)
    TextView tvCoinAddress;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.etCoinSum)
    EditText etCoinSum;
    @BindView(R.id.tvHandlingFee)
    TextView tvHandlingFee;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.etRemark)
    EditText etRemark;
    private String totalCount;
    /**
     * Created lazily on the first address tap and reused afterwards, together with its three
     * buttons.
     */
    private BottomDialogView bottomDialogView;
    private Button btnCancel;
    private Button btnScan;
    private Button btnPaste;
    /**
     * Request code that ties the scanner result to this screen in onActivityResult.
     */
    private static final int SCAN_CODE = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("提币");
        // A non-empty address passed by the caller pre-fills the field; otherwise the layout's
        // text stays.
        String coinAddress = getIntent().getStringExtra("coinAddress");
        if (!AbStrUtil.isEmpty(coinAddress)) {
            tvCoinAddress.setText(coinAddress);
        }

    }

    @Override
    protected void initEventAndData() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryPurseBalance();
    }

    private void queryPurseBalance() {
        // Arguments go userid first, then token, then the fixed account type; the reply is parsed
        // into IntegralBalanceBean.
        RequestUtils.purseBalance(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null), "BCT", new HttpCallBack<IntegralBalanceBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, IntegralBalanceBean integralBalanceBean) {
                if (integralBalanceBean != null && integralBalanceBean.getAvailableAivilable() != null) {
                    // toPlainString avoids exponent notation, so a value of 1E+3 is shown as 1000.
                    tvBalance.setText(integralBalanceBean.getAvailableAivilable().toPlainString());
                }

            }

            @Override
            protected void onEror(Call call, int errorNo, String strMsg) {
                showToast(strMsg);
            }
        });
    }

    @OnClick({R.id.tvCustomize, R.id.tvCoinAddress, R.id.btnSend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCoinAddress:
                // Views are looked up only on the first build; later taps reuse the same dialog
                // and buttons.
                if (bottomDialogView == null) {
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
                    btnCancel = dialogView.findViewById(R.id.btnCancel);
                    btnScan = dialogView.findViewById(R.id.btnScan);
                    btnPaste = dialogView.findViewById(R.id.btnPaste);
                    bottomDialogView = new BottomDialogView(this, dialogView, false, true);
                }
                bottomDialogView.show();
                // Listeners are set again on every tap and replace the earlier ones, so each
                // button keeps a single handler.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialogView.dismiss();
                    }
                });
                btnScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed before the scanner starts, so it is gone when the
                        // result comes back.
                        bottomDialogView.dismiss();
                        doScan();

                    }
                });
                btnPaste.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialogView.dismiss();
                        // Copies whatever AppUtil reads from the clipboard straight into the
                        // address field.
                        tvCoinAddress.setText(AppUtil.getClipText(WithdrawActivity.this));

                    }
                });
                break;
            case R.id.tvCustomize:
                NavigationHelper.getInstance().startMinerFeeDescribeActivity();
                break;
            case R.id.btnSend:
                doWithDraw();
                showToast("暂不支持提币，敬请期待");
                break;


        }

    }

    private void doWithDraw() {

    }

    private void doScan() {
        // The scanner is configured through a ZxingConfig passed under the "zxingConfig" extra.
        Intent intent = new Intent(this, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowbottomLayout(false);//底部布局（包括闪光灯和相册）
        config.setPlayBeep(false);//是否播放提示音
        config.setShake(true);//是否震动
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, SCAN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SCAN_CODE result with RESULT_OK and non-null data changes the address; a
        // cancelled scan leaves the field as it was.
        if (requestCode == SCAN_CODE) {
            //处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The scanned text arrives under the "codedContent" extra and replaces the
                    // address as it is.
                    String content = data.getStringExtra("codedContent");
                    tvCoinAddress.setText(content);
                }
                return;
            }
        }
    }
}
