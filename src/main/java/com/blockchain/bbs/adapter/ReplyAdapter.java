package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.ReplyBean;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.view.MyCircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One reply row. The reply count (reply to this reply) and report views are child-click targets,
 * handled by the owner's child-click listener.
 */
public class ReplyAdapter extends BaseQuickAdapter<ReplyBean.ReplayListBean, BaseViewHolder> {

    public ReplyAdapter(@Nullable List<ReplyBean.ReplayListBean> data) {
        super(R.layout.item_reply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyBean.ReplayListBean item) {
        helper.setText(R.id.tvUserName, AppUtil.hidePhone(item.getName()));
        // A reply to another reply names the user it answers.
        if (AbStrUtil.isEmpty(item.getReUserName())) {
            helper.setText(R.id.tvAdContent, item.getReplayContext());
        } else {
            helper.setText(R.id.tvAdContent, "回复" + AppUtil.hidePhone(item.getReUserName()) + "：" + item.getReplayContext());
        }
        helper.setText(R.id.tvCreateTime, item.getCreateTime());
        helper.setText(R.id.tvCommentNum, String.valueOf(item.getReplayNum()));
        GlideUtil.showCircleImageView(mContext, R.drawable.ic_unlogin, item.getUserIcon(), (MyCircleImageView) helper.getView(R.id.ivUser));

        helper.addOnClickListener(R.id.tvReport);
        helper.addOnClickListener(R.id.tvCommentNum);
    }
}
