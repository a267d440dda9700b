package com.blockchain.bbs.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.NewsListBean;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.utils.NewCacheUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One news row: title, author, time, comment count and the picture. A title already opened in
 * this session (NewCacheUtil) is shown grey.
 */
public class RecommendNormalAdapter extends BaseQuickAdapter<NewsListBean.NewsBean, BaseViewHolder> {

    public RecommendNormalAdapter(@Nullable List<NewsListBean.NewsBean> data) {
        super(R.layout.item_recommend_normal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsListBean.NewsBean item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvAuthor, item.getAuthor());
        helper.setText(R.id.tvCreateTime, item.getCreateTime());
        helper.setText(R.id.tvCommentNum, item.getCommentNum() + "评论");
        TextView tvTitle = helper.getView(R.id.tvTitle);
        tvTitle.setTextColor(NewCacheUtil.isReaded(item.getId()) ? Color.parseColor("#999999") : Color.parseColor("#333333"));

        // Rows are recycled, so the picture is hidden or shown for every item.
        ImageView ivNewsImg = helper.getView(R.id.ivNewsImg);
        if (AbStrUtil.isEmpty(item.getNewsImg())) {
            ivNewsImg.setVisibility(View.GONE);
        } else {
            ivNewsImg.setVisibility(View.VISIBLE);
            GlideUtil.showImageView(mContext, item.getNewsImg(), ivNewsImg);
        }
    }
}
