/*
 * Renders one transaction-log row of a bill list, and a list type given at construction decides
 * what is shown. The type field decides whether the coin name and amount columns are filled, and
 * the item's own transType picks the category label. coinName is only tested for emptiness, to
 * choose between a fixed label and the item's sub-account type.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.bean.BillBean;
import com.blockchain.bbs.utils.AbStrUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BillAdapter extends BaseQuickAdapter<BillBean.TransLogListBean, BaseViewHolder> {
    /**
     * Both stay null when the one-argument constructor is used, so convert then fills neither the
     * coin name nor the sum.
     */
    private String type,coinName;

    public BillAdapter(@Nullable List<BillBean.TransLogListBean> data) {
        super(R.layout.recyclerview_item_bill, data);
    }

    public BillAdapter(int layoutResId, @Nullable List<BillBean.TransLogListBean> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    public BillAdapter(int layoutResId, String coinName, @Nullable List<BillBean.TransLogListBean> data, String type) {
        super(layoutResId, data);
        this.type = type;
        this.coinName = coinName;
    }

    @Override
    protected void convert(BaseViewHolder helper, BillBean.TransLogListBean item) {
        // For the all-transactions list the sum is the bare amount, e.g. an amount of 12.5 shows
        // as "12.5".
        if(Constants.TRANSTYPE_ALL.equals(type)){
            // An empty or null coinName gives every row the same fixed label, otherwise each row
            // shows its own sub-account type.
            if(AbStrUtil.isEmpty(coinName)){
                helper.setText(R.id.tvCoinName, "积分");
            }else{
                helper.setText(R.id.tvCoinName, item.getSubAccountType());
            }
            helper.setText(R.id.tvCoinSum, String.valueOf(item.getTransAmount()));
        }else if(Constants.TRANSTYPE_READ.equals(type)){
            // The read list adds a plus sign before the amount and TB after it, so an amount of 3
            // shows as "+3TB". The coin name view is not set in this branch.
            helper.setText(R.id.tvCoinSum, "+"+item.getTransAmount()+"TB");
        }
        // The time is set on every row, whatever the list type.
        helper.setText(R.id.tvCoinTime, String.valueOf(item.getCreateTime()));
        // Maps server transType codes to display labels. Any code not listed here shows no label.
        if("ATTENDANCE".equals(item.getTransType())){
            helper.setText(R.id.tvCoinType, "签到");
        }else if("REGISTERED".equals(item.getTransType())){
            helper.setText(R.id.tvCoinType, "注册");
        }else if(Constants.TRANSTYPE_READ.equals(item.getTransType())){
            helper.setText(R.id.tvCoinType, "阅读");
        }else if("RECOMMEND1".equals(item.getTransType())){
            helper.setText(R.id.tvCoinType, "1级推荐");
        }else if("RECOMMEND2".equals(item.getTransType())){
            helper.setText(R.id.tvCoinType, "2级推荐");
        }else if("TRANSFER".equals(item.getTransType())){
            helper.setText(R.id.tvCoinType, "转入");
        }else if("AD_COMMENT".equals(item.getTransType())){
            helper.setText(R.id.tvCoinType, "评论广告");
        }else if("DB_TO_BCT".equals(item.getTransType())){
            helper.setText(R.id.tvCoinType, "兑换");
        }else{
            // The label is cleared explicitly because rows are recycled, and without this a reused
            // view would keep the previous item's label.
            helper.setText(R.id.tvCoinType, "");
        }



    }

}
