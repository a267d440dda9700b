// Stand-in for the share/sign-in SDK com.umeng.socialize: share options.
package com.umeng.socialize;

public class UMShareConfig {

    private int sinaAuthType;

    public void setSinaAuthType(int sinaAuthType) {
        this.sinaAuthType = sinaAuthType;
    }
}
