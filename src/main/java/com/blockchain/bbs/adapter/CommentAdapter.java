/*
 * Fills one comment row with the author name passed through AppUtil.hidePhone, the text, the time,
 * the reply count, the like count and a circular avatar. The like count's left icon is chosen from
 * the item's click value. The reply count, like count and report views are registered as child
 * clicks for the host to handle.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.CommentBean;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.view.MyCircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean.CommentListBean, BaseViewHolder> {

    public CommentAdapter(@Nullable List<CommentBean.CommentListBean> data) {
        super(R.layout.recyclerview_item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean.CommentListBean item) {
        helper.setText(R.id.tvUserName, AppUtil.hidePhone(item.getName()));
        helper.setText(R.id.tvAdContent, item.getCommentContext());
        helper.setText(R.id.tvCreateTime, item.getCreateTime());
        helper.setText(R.id.tvCommentNum, String.valueOf(item.getReplayNum()));
        helper.setText(R.id.tvLikeNum, String.valueOf(item.getClickNum()));
        GlideUtil.showCircleImageView(mContext, R.drawable.ic_unlogin, item.getUserIcon(), (MyCircleImageView) helper.getView(R.id.ivUser));

        // A click value of 0 selects the un-liked icon, and any other value, such as 1, selects
        // the liked icon.
        AppUtil.setLeftDrawables((TextView)helper.getView(R.id.tvLikeNum),
                item.getClick() == 0 ? R.drawable.icon_unlaud: R.drawable.icon_laud);

        // These three ids reach the host through the adapter's item-child click listener, and the
        // host tells them apart by view id.
        helper.addOnClickListener(R.id.tvCommentNum);
        helper.addOnClickListener(R.id.tvLikeNum);
        helper.addOnClickListener(R.id.tvReport);

    }

}
