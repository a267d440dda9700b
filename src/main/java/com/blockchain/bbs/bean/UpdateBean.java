/*
 * Latest release: versionCode is an integer that compares numerically, unlike the display name,
 * and apkUrl is the download address. Serializable so it can be passed on.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;

/**
 * 最新版本
 */
public class UpdateBean implements Serializable {

    private int versionCode;
    /** 版本名，如 "1.2.0" */
    private String newVersion;
    private String apkUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
