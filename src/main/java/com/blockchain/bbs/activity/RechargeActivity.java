/*
 * Shows the user's deposit address for one currency and its QR code image, fetched on every resume
 * with the stored user id and token. The copy button puts whatever text the address label
 * currently holds onto the clipboard. Before the response arrives, that is the layout's initial
 * text.
 */
package com.blockchain.bbs.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;

import okhttp3.Call;
import okhttp3.Response;

public class RechargeActivity extends AbstractSimpleActivity {

    @BindView(R.id.tvCoinAddress)
    TextView tvCoinAddress;
    @BindView(R.id.ivAddressCode)
    ImageView ivAddressCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("充币");
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryPurseBalance();
    }

    //获取积分钱包地址及二维码
    private void queryPurseBalance() {
        // The request passes a fixed currency code. A null bean leaves the address and image
        // untouched, and a failed call only shows the server message.
        RequestUtils.purseBalance(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null), "BCT", new HttpCallBack<IntegralBalanceBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, IntegralBalanceBean integralBalanceBean) {
                if (integralBalanceBean != null) {
                    tvCoinAddress.setText(integralBalanceBean.getPurseAddress());

                    // The QR code comes from the server as an image reference and is loaded into
                    // the view by GlideUtil rather than drawn locally.
                    GlideUtil.showImageView(RechargeActivity.this, integralBalanceBean.getPurseAddressQrcode(), ivAddressCode);
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }

    // Copies the wallet address to the clipboard
    @OnClick(R.id.btnCopyAddress)
    public void onViewClicked() {
        String coinAddress = tvCoinAddress.getText().toString();
        AppUtil.copyText(this, coinAddress);
    }
}
