/*
 * Builds the swipeable wallet cards. Each page is inflated from one layout, filled from the
 * WalletBean at its index, and given click handlers that open the bill list, open the notice
 * screen or call a recharge callback. Page 0 gets its own background, hides the withdraw row and
 * relabels the input button, and only page 1 forwards its input tap to the PagerListener. After
 * the list changes, a call to notifyDataSetChanged rebuilds all pages, because getItemPosition
 * never keeps one.
 */
package com.blockchain.bbs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.WalletBean;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.utils.AppUtil;

import java.util.List;

/**
 * 钱包卡片的 adapter，每个钱包一页
 */
public class HorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor stores the caller's list reference without copying it, so getCount and the
     * click handlers read whatever it holds when they run.
     */
    private List<WalletBean> walletBeans;
    /**
     * May be null, which is why the recharge tap checks it before calling.
     */
    private PagerListener listener;

    public HorizontalPagerAdapter(Context context, List<WalletBean> walletBeans, PagerListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.walletBeans = walletBeans;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return walletBeans == null ? 0 : walletBeans.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, so new balances appear without tracking which page changed.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is inflated with attachToRoot set to false and added to the container at the
        // end. The same view is returned as the page key.
        final View view = mLayoutInflater.inflate(R.layout.wallect_viewpage_item, container, false);
        final TextView tvCoinNum = (TextView) view.findViewById(R.id.tvCoinNum);
        TextView tvCoinName = (TextView) view.findViewById(R.id.tvCoinName);
        final TextView tvLegalCurrencySum = (TextView) view.findViewById(R.id.tvLegalCurrencySum);
        final TextView tvTotalAccount = (TextView) view.findViewById(R.id.tvTotalAccount);
        LinearLayout llytWalletBg = (LinearLayout) view.findViewById(R.id.llytWalletBg);
        LinearLayout llytOutputCoin = (LinearLayout) view.findViewById(R.id.llytOutputCoin);
        LinearLayout llytBill = (LinearLayout) view.findViewById(R.id.llytBill);
        TextView tvInputCoin = (TextView) view.findViewById(R.id.tvInputCoin);
        TextView tvOutputCoin = (TextView) view.findViewById(R.id.tvOutputCoin);
        TextView tvBill = (TextView) view.findViewById(R.id.tvBill);
        CheckBox cbWatch = (CheckBox) view.findViewById(R.id.cbWatch);

        tvCoinName.setText(walletBeans.get(position).getName() + "");
        tvCoinNum.setText(walletBeans.get(position).getCoinNum() + "");
        tvLegalCurrencySum.setText(walletBeans.get(position).getLegalCurrency() + "");
        tvTotalAccount.setText(walletBeans.get(position).getTotalAccount() + "");

        // Unchecking hides the three amounts behind asterisks. Checking reads them again from the
        // list, so they show whatever the list holds at that moment.
        cbWatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvCoinNum.setText(walletBeans.get(position).getCoinNum() + "");
                    tvLegalCurrencySum.setText(walletBeans.get(position).getLegalCurrency() + "");
                    tvTotalAccount.setText(walletBeans.get(position).getTotalAccount() + "");
                } else {
                    tvCoinNum.setText("******");
                    tvLegalCurrencySum.setText("******");
                    tvTotalAccount.setText("******");
                }

            }
        });

        // Page 0 gets a different background, a hidden withdraw row and a relabeled input button.
        // Every other page gets the second background and shows the withdraw row.
        if(position == 0){
            llytWalletBg.setBackgroundResource(R.mipmap.tb_bg);
            llytOutputCoin.setVisibility(View.GONE);
            tvInputCoin.setText("获取");
        }else{
            llytWalletBg.setBackgroundResource(R.mipmap.bct_bg);
            llytOutputCoin.setVisibility(View.VISIBLE);
        }

        tvBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 opens the bill list with a null name. Other pages pass their wallet name,
                // e.g. page 2 passes walletBeans.get(2).getName().
                if(position == 0){
                    NavigationHelper.getInstance().startBillActivity(null);
                }else{
                    NavigationHelper.getInstance().startBillActivity(walletBeans.get(position).getName());
                }
            }
        });


        tvOutputCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A withdraw tap only shows a toast.
                AppUtil.showToast("暂不支持提币，敬请期待");
            }
        });

        tvInputCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only page 1 triggers recharge, and only if a listener was given. Page 0 opens
                // the notice detail screen with null, and pages 2 and later do nothing.
                if(position == 1){
                    if(listener != null){
                        listener.recharge();
                    }
                }else if(position == 0){
                    NavigationHelper.getInstance().startNoticeDetailActivity(null);
                }
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a view matches its key only
        // when they are the same object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Implemented by the host to handle the input tap on page 1.
     */
    public interface PagerListener {
        void recharge();
    }
}
