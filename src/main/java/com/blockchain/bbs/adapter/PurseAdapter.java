/*
 * Shows one row per sub-account, with its type and available balance.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.MyPurseBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PurseAdapter extends BaseQuickAdapter<MyPurseBean.PurseBean, BaseViewHolder> {

    public PurseAdapter(@Nullable List<MyPurseBean.PurseBean> data) {
        super(R.layout.recyclerview_item_purse, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPurseBean.PurseBean item) {
        // A null item shows "0" in both columns.
        helper.setText(R.id.tvCoinName,item == null ? "0" : item.getSubAccountType());
        // A null balance also shows "0". Plain digits, so 1E-7 shows as "0.0000001".
        helper.setText(R.id.tvCoinNum, item == null || item.getTotalAivilable() == null ? "0" : item.getTotalAivilable().toPlainString());

    }

}
