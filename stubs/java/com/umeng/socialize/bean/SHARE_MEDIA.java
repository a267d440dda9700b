// Stand-in for the share/sign-in SDK com.umeng.socialize: the platforms one can share to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
