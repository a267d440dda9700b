/*
 * Shows the signed-in user's recommend code, its QR image, the invite count and the reward total,
 * and lets the user share a rendered image of that card through Umeng. Screen height captured in
 * onCreateView sizes the code panel in onViewCreated. initEventAndData fetches a RecommendBean
 * into mRecommendBean, and the copy, share and "my recommend" actions all wait for it to be
 * non-null. On Android M and later, sharing first checks write-storage permission and, if it is
 * missing, continues from onRequestPermissionsResult.
 */
package com.blockchain.bbs.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.RecommendBean;
import com.blockchain.bbs.dialog.RewardExplainDialog;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.helper.UmengShareHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.utils.View2BitmapUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 分享我的推荐码
 */
public class ShareRecomendCodeActivity extends AbstractSimpleActivity {
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.ivShareRecommendCode)
    ImageView ivShareRecommendCode;
    @BindView(R.id.tvShareRecommendCode)
    TextView tvShareRecommendCode;
    @BindView(R.id.tvShareCodeBelong)
    TextView tvShareCodeBelong;
    @BindView(R.id.tvRecommendNum)
    TextView tvRecommendNum;
    @BindView(R.id.tvRecommendAwardSum)
    TextView tvRecommendAwardSum;
    @BindView(R.id.tvRecommendCode)
    TextView tvRecommendCode;
    @BindView(R.id.ivRecommendCode)
    ImageView ivRecommendCode;
    @BindView(R.id.llytContent)
    LinearLayout llytContent;
    @BindView(R.id.llytMyCode)
    LinearLayout llytMyCode;
    @BindView(R.id.tvShowMyRecommend)
    TextView tvShowMyRecommend;
    @BindView(R.id.scoreRule)
    TextView scoreRule;
    /**
     * Screen height in pixels, set by onCreateView and read by onViewCreated to size llytMyCode.
     */
    private int mHeight;
    /**
     * Last successful server result; stays null until onSuccess runs, and every action that needs
     * the code checks for that.
     */
    RecommendBean mRecommendBean;
    /**
     * Created on first tap of the score rule and reused after that; onBackPressedSupport also
     * reads it.
     */
    RewardExplainDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_recomend_code;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //屏幕高度
        mHeight = dm.heightPixels;
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("推荐码");
        getTitleDelegate().setRightDrawable(R.drawable.icon_share);
        // Makes llytMyCode fill the screen below the 46 dp title bar and the status bar, e.g. 1920
        // px minus 138 px (46 dp at density 3) minus 72 px gives 1710 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llytMyCode.getLayoutParams();
        params.height = mHeight - AppUtil.dip2px(46) - AppUtil.getStateBar();
        llytMyCode.setLayoutParams(params);
        // Returning true consumes every touch, so the user can never drag this scroll view.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share action only runs when AppUtil.isFastClick() returns true.
                if (AppUtil.isFastClick()) {
                    // Write-storage permission is checked at runtime only from Android M on; older
                    // versions share at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //如果没有权限就去申请，否则直接分享 需要动态申请读写权限
                        if (!haveSdcardPermission()) {
                            requestPermission();
                        } else {
                            shareMyQRCode();
                        }
                    } else {
                        shareMyQRCode();
                    }
                }
            }
        });

    }

    private void shareMyQRCode() {
        // llytContent is made visible before it is drawn into a bitmap, so the shared image
        // includes it.
        llytContent.setVisibility(View.VISIBLE);
        Bitmap bitmap = View2BitmapUtil.getInstance().makeView2Bitmap(llytContent);
        UMImage umImage = new UMImage(ShareRecomendCodeActivity.this, bitmap);
        // The bitmap is built even when no code has loaded yet, but the share sheet opens only
        // once mRecommendBean is set.
        if (mRecommendBean != null) {
            UmengShareHelper.UMShare(ShareRecomendCodeActivity.this, "", umImage);
        }
    }

    private void requestRecommendCode() {
        // Token and user id come from preferences and are passed as null if they were never saved.
        RequestUtils.getRecommendCode(PreferencesHelper.find("token", null),
                PreferencesHelper.find("userid", null),
                new HttpCallBack<RecommendBean>(ShareRecomendCodeActivity.this) {
                    @Override

                    protected void onSuccess(Call call, Response response, RecommendBean recommendBean) {
                        // A null body changes nothing, so the views keep whatever text the layout
                        // gave them.
                        if (recommendBean != null) {
                            mRecommendBean = recommendBean;
                            // The same code and QR image fill both the on-screen card and the
                            // llytContent card that gets shared.
                            tvRecommendCode.setText(recommendBean.getRecommendedCode());
                            tvShareRecommendCode.setText(recommendBean.getRecommendedCode());
                            tvRecommendNum.setText("" + recommendBean.getAmount());
                            tvRecommendAwardSum.setText("" + recommendBean.getOtherAmount());
                            GlideUtil.showImageView(ShareRecomendCodeActivity.this,
                                    recommendBean.getRecommendedQrcode(), ivRecommendCode);
                            GlideUtil.showImageView(ShareRecomendCodeActivity.this,
                                    recommendBean.getRecommendedQrcode(), ivShareRecommendCode);

                            String userPhone = PreferencesHelper.find("loginName", null);
                            // Masks the login name to its first 3 and last 4 characters, e.g.
                            // "13812345678" becomes "138****5678". Names of 4 characters or fewer
                            // leave the label unchanged.
                            if (!AbStrUtil.isEmpty(userPhone) && userPhone.length() > 4) {
                                String maskNumber = userPhone.substring(0, 3) + "****" +
                                        userPhone.substring(userPhone.length() - 4, userPhone.length());
                                tvShareCodeBelong.setText(maskNumber + "的邀请码");
                            }

                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        ShareRecomendCodeActivity.this.showToast(message);
                    }
                });
    }

    @Override
    protected void initEventAndData() {
        requestRecommendCode();
    }

    @OnClick(R.id.btnCopyRecommend)
    public void onViewClicked() {
        // Copies the recommended URL to the clipboard, but only when the loaded bean has a
        // non-empty code.
        if (mRecommendBean != null && !AbStrUtil.isEmpty(mRecommendBean.getRecommendedCode())) {
            AppUtil.copyText(this, mRecommendBean.getRecommendedUrl());
        }
    }

    @OnClick(R.id.tvShowMyRecommend)
    public void showMyRecommend() {
        if (mRecommendBean != null) {
            NavigationHelper.getInstance().startRecommenderActivity(mRecommendBean.getRecommendedCode());
        }
    }

    @OnClick(R.id.scoreRule)
    public void showScoreRule() {
        if (dialog == null) {
            dialog = new RewardExplainDialog(this);
        }
        dialog.show();
    }

    @Override
    public void onBackPressedSupport() {
        // A back press first closes an open reward dialog and leaves the activity only when no
        // dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * 请求读写sdcard权限
     */
    private void requestPermission() {
        // The request code 2 is not checked when the result comes back.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    /**
     * 是否有读写sdcard的权限
     */
    private boolean haveSdcardPermission() {
        PackageManager packageManager = getPackageManager();
        // Asks PackageManager about this app's own package name instead of calling a runtime
        // permission check on the activity.
        boolean haveSdCardWritePermission = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                AppEnter.getInstance().getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return haveSdCardWritePermission;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to Umeng so its share callbacks can finish after another app
        // returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Looks only at the first grant result. An empty array, such as from a cancelled request,
        // counts as denied and shows the refusal toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            shareMyQRCode();
        else
            showToast("拒绝访问权限");
    }
}
