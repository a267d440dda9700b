/*
 * Fills one row of the user's own ads with the id, time, total cost, unit price, remaining amount
 * and status.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.ADBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyAdAdapter extends BaseQuickAdapter<ADBean, BaseViewHolder> {

    public MyAdAdapter(@Nullable List<ADBean> data) {
        super(R.layout.recyclerview_item_my_ad, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ADBean item) {
        helper.setText(R.id.tvAdId, item.getAdId());
        helper.setText(R.id.tvTime, item.getCreateTime());
        helper.setText(R.id.tvTotalCost, String.valueOf(item.getTotalPrice()));
        helper.setText(R.id.tvSinglePrice, String.valueOf(item.getPrice()));
        helper.setText(R.id.tvRemain, String.valueOf(item.getLastPrice()));
        // Status 1 shows the first label in green text with a visible delete button. Any other
        // status shows the second label in gray text with the delete button hidden.
        helper.setText(R.id.tvStatus, 1 == item.getStatus() ? "正常" : "已下架");
        ((TextView) helper.getView(R.id.tvStatus)).setTextColor(1 == item.getStatus() ?
                mContext.getResources().getColor(R.color.color_green) : mContext.getResources().getColor(R.color.font_color_gray));
        helper.setVisible(R.id.tvDelete, 1 == item.getStatus() ? true : false);
        // Delete taps and whole-item taps both go to the item-child click listener, and the host
        // tells them apart by view id.
        helper.addOnClickListener(R.id.tvDelete);
        helper.addOnClickListener(R.id.ad_item);
    }

}
