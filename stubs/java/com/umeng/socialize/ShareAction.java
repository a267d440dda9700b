// Stand-in for the share/sign-in SDK com.umeng.socialize: one share request. No other app is
// opened; a share is done when it is recorded, and the last one can be read back.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * share() sends the text and media to the platform set; open() first lets the user pick one of
 * the display list. The callback gets onStart and then onResult, or onError when no platform is
 * set.
 */
public class ShareAction {

    private static ShareAction lastShared;

    private final Activity activity;
    private String text;
    private Object media;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list.clone();
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        if (platform == null) {
            if (callback != null) {
                callback.onError(platform, new Throwable("未选择分享平台"));
            }
            return;
        }
        lastShared = this;
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /**
     * Shows the display list; picking a platform shares to it. Closing the list shares nothing.
     */
    public void open() {
        final SHARE_MEDIA[] list = displayList;
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = list[i].name();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPlatform(list[which]);
                        share();
                    }
                })
                .show();
    }

    /**
     * The last share that succeeded in this process, or null.
     */
    public static ShareAction getLastShared() {
        return lastShared;
    }

    public String getText() {
        return text;
    }

    /**
     * The UMImage or UMWeb given, or null.
     */
    public Object getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
