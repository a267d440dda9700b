// Stand-in for the share/sign-in SDK com.umeng.socialize: the app's keys for each platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the keys as given, for the whole process. A platform without keys can neither share nor
 * sign in.
 */
public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> keys = new EnumMap<>(SHARE_MEDIA.class);

    /**
     * Also covers WEIXIN_CIRCLE.
     */
    public static void setWeixin(String appId, String appSecret) {
        keys.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
        keys.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        keys.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret, redirectUrl});
    }

    /**
     * Also covers QQ.
     */
    public static void setQQZone(String appId, String appKey) {
        keys.put(SHARE_MEDIA.QZONE, new String[]{appId, appKey});
        keys.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
    }

    /**
     * The keys last set for `platform` in the order given, or null if none were set.
     */
    public static String[] getKeys(SHARE_MEDIA platform) {
        String[] value = keys.get(platform);
        return value == null ? null : value.clone();
    }
}
