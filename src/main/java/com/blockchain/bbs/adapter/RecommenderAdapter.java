/*
 * Binds each referred user to a row of item_recommender. The row shows the login name after
 * AppUtil.hidePhone, the creation time, and the avatar loaded round through GlideUtil.
 * BaseQuickAdapter calls convert for every row it binds, including recycled ones, so each call
 * sets all three views.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.RecommenderBean;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.view.MyCircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row of the people I recommended: avatar, account name and when they registered.
 */
public class RecommenderAdapter extends BaseQuickAdapter<RecommenderBean.UserListBean, BaseViewHolder> {

    public RecommenderAdapter(@Nullable List<RecommenderBean.UserListBean> data) {
        super(R.layout.item_recommender, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommenderBean.UserListBean item) {
        helper.setText(R.id.tvUserName, AppUtil.hidePhone(item.getLoginName()));
        helper.setText(R.id.tvCreateTime, item.getCreateTime());
        // R.drawable.ic_unlogin is passed to GlideUtil together with the icon address. The cast
        // requires ivUser in the layout to be a MyCircleImageView, otherwise it throws
        // ClassCastException.
        GlideUtil.showCircleImageView(mContext, R.drawable.ic_unlogin, item.getUserIcon(), (MyCircleImageView) helper.getView(R.id.ivUser));
    }
}
