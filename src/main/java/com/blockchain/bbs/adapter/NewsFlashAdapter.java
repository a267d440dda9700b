/*
 * Binds news-flash rows through a custom holder whose setExpandText puts the excerpt into an
 * ExpandTextView. Each row shows the time, title and excerpt. The image is shown only when the
 * item has an image URL and is loaded with Glide over a placeholder, otherwise the image view is
 * collapsed to zero size. The share view is registered as a child click.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.NewsListBean;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.view.ExpandTextView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsFlashAdapter extends BaseQuickAdapter<NewsListBean.NewsBean, NewsFlashAdapter.NewFlashViewHolder> {

    public NewsFlashAdapter(@Nullable List<NewsListBean.NewsBean> data) {
        super(R.layout.item_newsflash, data);
    }

    public NewsFlashAdapter(int layoutResId, @Nullable List<NewsListBean.NewsBean> data) {
        super(layoutResId, data);
    }


    /**
     * The layout params are cast to LinearLayout.LayoutParams, so the image view's parent must be
     * a LinearLayout. Hiding also sets width and height to zero and showing sets them back to
     * wrap_content, and both steps are needed because a recycled row may still carry the other
     * state.
     */
    public void setVisibility(boolean isVisible, ImageView imageview) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageview.getLayoutParams();  //取控件当前的布局参数
        if (isVisible) {
            param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            imageview.setVisibility(View.VISIBLE);
        } else {
            imageview.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        imageview.setLayoutParams(param);  //使设置好的布局参数应用到控件
    }

    @Override
    protected void convert(NewFlashViewHolder helper, NewsListBean.NewsBean item) {
        helper.setText(R.id.tvPublishTime, item.getCreateTime());
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setExpandText(R.id.tvContent, item.getExcerpt());

        // An empty or null URL collapses the image. Otherwise the image view is made visible first
        // and then loaded.
        if (AbStrUtil.isEmpty(item.getNewsImg())) {
            setVisibility(false, (ImageView) helper.getView(R.id.ivNewsFlash));

        } else {
            setVisibility(true, (ImageView) helper.getView(R.id.ivNewsFlash));
            Glide.with(mContext)
                    .load(item.getNewsImg())
                    .placeholder(R.drawable.ic_placeholder)
                    .into((ImageView) helper.getView(R.id.ivNewsFlash));
        }

        helper.addOnClickListener(R.id.tvShare);
    }

    /**
     * Holder type for this adapter, so that convert can call setExpandText.
     */
    public class NewFlashViewHolder extends BaseViewHolder {

        public NewFlashViewHolder(View view) {
            super(view);
        }

        /**
         * 可扩展的TextView
         *
         * @param viewId
         * @param value
         * @return
         */
        public BaseViewHolder setExpandText(@IdRes int viewId, String value) {
            // getView is cast to ExpandTextView, so viewId must name a view of that type. The
            // holder is returned so calls can be chained.
            ExpandTextView view = getView(viewId);
            view.setText(value);
            return this;
        }

    }
}
