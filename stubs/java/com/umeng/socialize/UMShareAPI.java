// Stand-in for the share/sign-in SDK com.umeng.socialize: the entry point for sign-in. It opens
// no other app: a platform with keys in PlatformConfig signs in at once, under one account id per
// platform made for this process.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Map<SHARE_MEDIA, String> uids = new EnumMap<>(SHARE_MEDIA.class);
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    /**
     * Nothing waits for another app's answer here, so there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Signs in: the map holds "uid" and "access_token".
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (notConfigured(platform, ACTION_AUTHORIZE, listener)) {
            return;
        }
        listener.onComplete(platform, ACTION_AUTHORIZE, account(platform));
    }

    /**
     * Signs in if needed; the map also holds "name".
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (notConfigured(platform, ACTION_GET_PROFILE, listener)) {
            return;
        }
        Map<String, String> info = account(platform);
        info.put("name", "用户" + info.get("uid").substring(0, 6));
        listener.onComplete(platform, ACTION_GET_PROFILE, info);
    }

    /**
     * Signs out (nothing is kept between requests); the map is empty.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    private boolean notConfigured(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (PlatformConfig.getKeys(platform) == null) {
            listener.onError(platform, action, new Throwable("未配置" + platform + "的应用信息"));
            return true;
        }
        return false;
    }

    private Map<String, String> account(SHARE_MEDIA platform) {
        String uid = uids.get(platform);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            uids.put(platform, uid);
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("access_token", Integer.toHexString((uid + PlatformConfig.getKeys(platform)[0]).hashCode()));
        return map;
    }
}
