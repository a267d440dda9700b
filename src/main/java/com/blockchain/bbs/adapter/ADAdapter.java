/*
 * Binds each ADBean to one row of recyclerview_item_ad, showing the ad text, the poster name
 * passed through AppUtil.hidePhone, the comment count, the price and a circular avatar. The report
 * view is made visible and registered as a child click, so the host receives report taps through
 * the adapter's item-child click callback.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.ADBean;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.view.MyCircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ADAdapter extends BaseQuickAdapter<ADBean, BaseViewHolder> {

    public ADAdapter(@Nullable List<ADBean> data) {
        super(R.layout.recyclerview_item_ad, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ADBean item) {
        helper.setVisible(R.id.tvReport,true);
        helper.setText(R.id.tvAdContent, item.getAdContext());
        helper.setText(R.id.tvUserName, AppUtil.hidePhone(item.getName()));
        helper.setText(R.id.tvAdComment, String.valueOf(item.getCommentNum()));
        helper.setText(R.id.tvAdCandy, String.valueOf(item.getPrice()));

        // ic_unlogin is passed as the default drawable for the avatar, and ivUser is cast to
        // MyCircleImageView, so the layout must declare it with that type.
        GlideUtil.showCircleImageView(mContext, R.drawable.ic_unlogin, item.getUserIcon(), (MyCircleImageView) helper.getView(R.id.ivUser));

        helper.addOnClickListener(R.id.tvReport);
    }

}
