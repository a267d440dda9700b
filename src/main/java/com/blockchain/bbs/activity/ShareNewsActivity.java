/*
 * Bottom-anchored share sheet that renders a news item as a card and shares a picture of it.
 * onCreate binds the views, sizes the window to full width and the display height less 10dp, and
 * fills the card from the "newsbean" extra. A tap on a share target captures the scroll view
 * holding the card as a bitmap and passes it to UmengShareHelper for that target. onActivityResult
 * forwards results to UMShareAPI so the share SDK can complete its flow.
 */
package com.blockchain.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.bean.NewsListBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.helper.UmengShareHelper;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.utils.View2BitmapUtil;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 资讯分享界面
 */
public class ShareNewsActivity extends Activity {
    @BindView(R.id.ivCode)
    ImageView ivCode;
    @BindView(R.id.ivNewsFlash)
    ImageView ivNewsFlash;
    @BindView(R.id.llytCode)
    LinearLayout llytCode;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.llytShareView)
    LinearLayout llytShareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_news);
        ButterKnife.bind(this);
        // Set on the window after setContentView, anchoring the sheet to the bottom and leaving
        // 10dp of screen height above it.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.getDisplayHeight() - AppUtil.dip2px(10));
        initData();
    }

    private void initData() {
        NewsListBean.NewsBean newsBean = (NewsListBean.NewsBean) getIntent().getSerializableExtra("newsbean");
        if (newsBean != null) {
            tvContent.setText(newsBean.getExcerpt());
            tvTitle.setText(newsBean.getTitle());
            tvTime.setText(newsBean.getCreateTime());
            // The QR code area is visible only to logged-in users.
            llytCode.setVisibility(AppEnter.isLogin() ? View.VISIBLE : View.GONE);
            // The code image comes from the URL saved under "recommend_qrcode", with the launcher
            // icon passed as the default image.
            GlideUtil.showImageView(this, R.mipmap.icon_launcher, PreferencesHelper.find("recommend_qrcode", ""), ivCode);
            // Without an image URL the header image is left as laid out.
            if (!AbStrUtil.isEmpty(newsBean.getNewsImg())) {
                Glide.with(this).load(newsBean.getNewsImg()).placeholder(R.drawable.ic_placeholder).into(ivNewsFlash);
            }
        }
    }

    @OnClick({R.id.wxFriend, R.id.wxFriendCircle, R.id.QQFriend, R.id.QQZone, R.id.sinaWB, R.id.tvCancel})
    public void onViewClicked(View view) {
        // The switch runs only when AppUtil.isFastClick returns true; any other tap, Cancel
        // included, does nothing.
        if (AppUtil.isFastClick()) {
            switch (view.getId()) {
                case R.id.wxFriend:
                    setView2Bitmap(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.wxFriendCircle:
                    setView2Bitmap(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.QQFriend:
                    setView2Bitmap(SHARE_MEDIA.QQ);
                    break;
                case R.id.QQZone:
                    setView2Bitmap(SHARE_MEDIA.QZONE);
                    break;
                case R.id.sinaWB:
                    setView2Bitmap(SHARE_MEDIA.SINA);
                    break;
                case R.id.tvCancel:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void setView2Bitmap(SHARE_MEDIA share_media) {
        // The card is captured afresh on every share, so it reflects images loaded since the
        // screen opened.
        Bitmap bitmap = View2BitmapUtil.getInstance().scrollViewScreenShot(scrollView);
        UMImage image = new UMImage(this, bitmap);
        UmengShareHelper.UMShareWithoutKeyboard(this, "分享资讯", image, share_media);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share SDK would not receive the results of share flows that
        // return through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
