/*
 * Wraps the social share SDK. The constructor registers per-platform credentials and the share
 * config. The static methods either open a share panel or share straight to one platform, and they
 * all report to one static listener that logs each stage and shows a toast only on success. The
 * instance methods use the injected Activity and UMShareAPI for OAuth login, profile fetch,
 * removing authorization and link shares; link shares fall back to the launcher icon as thumbnail
 * when no image URL is usable.
 */
package com.blockchain.bbs.helper;

import android.app.Activity;

import com.blockchain.bbs.R;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CheckUtils;
import com.blockchain.bbs.utils.LogUtil;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

public class UmengShareHelper {
    private Activity context;
    private UMShareAPI umShareAPI;
    private String goods_id;
    public UmengShareHelper(Activity context, UMShareAPI umShareAPI) {
        this.context = context;
        this.umShareAPI = umShareAPI;
        // Platform credentials are global SDK settings, so each construction sets them again for
        // WEIXIN, SINA and QZONE.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        UMShareConfig config = new UMShareConfig();
        config.setSinaAuthType(1);
        UMShareAPI.get(context).setShareConfig(config);
    }

    /**
     * One listener serves every share call; it holds no Activity, and only onResult gives the user
     * feedback, while errors and cancels are logged only.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.e( "UMShareListener===onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("UMShareListener===onResult");
            AppUtil.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.e( "UMShareListener===onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.e( "UMShareListener===onCancel");
        }
    };

    /**
     * Opens a panel listing five platforms and shares the text and image to whichever one the user
     * picks.
     */
    public static void UMShare(Activity context,String content,UMImage umImage) {
        new ShareAction(context)
                .withText(content)
                .withMedia(umImage)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Skips the panel and shares directly to the given platform.
     */
    public static void UMShareWithoutKeyboard(Activity context, String content,UMImage umImage,SHARE_MEDIA share_media) {
        new ShareAction(context)
                .setPlatform(share_media)
                .withText(content)
                .withMedia(umImage)
                .setCallback(shareListener)
                .share();
    }
    /**
     * Shares a link card with title and description; the panel offers only the two WEIXIN targets.
     */
    public static void UMShareUrl(Activity context, String title, String content, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);

        new ShareAction(context)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * The result goes only to the caller's listener, not to the class's own umAuthListener.
     */
    public void doLogin(SHARE_MEDIA media, UMAuthListener umAuthListener) {
        umShareAPI.doOauthVerify(context, media, umAuthListener);
    }

    public void getUserInfo(SHARE_MEDIA media, UMAuthListener umAuthListener) {
        umShareAPI.getPlatformInfo(context, media, umAuthListener);
    }

    public void doDelete(SHARE_MEDIA share_media) {
        // Uses the private umAuthListener, which logs the result map on completion and ignores
        // every other callback.
        umShareAPI.deleteOauth(context, share_media, umAuthListener);
    }

    public void singleShare(SHARE_MEDIA share_media, String title, String content, String target_url, String image_url) {
        UMWeb web = new UMWeb(target_url);
        UMImage umImage;
        // For example, an unusable image_url such as an empty one makes the share fall back to the
        // bundled launcher icon.
        if (CheckUtils.isAvailable(image_url)) {
            umImage = new UMImage(context, image_url);
        } else {
            umImage = new UMImage(context, R.mipmap.icon_launcher);
        }
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(content);//描述

        new ShareAction(context).setPlatform(share_media)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    public void ShareInit(String title, String content, String link, String shareImg, String goods_idd) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                };
        UMImage image;
        if (CheckUtils.isAvailable(shareImg)) {
            image = new UMImage(context, shareImg);
        } else {
            image = new UMImage(context, R.mipmap.icon_launcher);
        }

        // Empty content is replaced with a fixed default description, so the card never shows a
        // blank description.
        if (!CheckUtils.isAvailable(content)) {
            content = "@扫盈";
        }
        UMWeb web = new UMWeb(link);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述
        new ShareAction(context).setDisplayList(displaylist)
                .withMedia(web)
                .setCallback(shareListener)
                .open();
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            LogUtil.e("////" + map);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
}
