/*
 * Application subclass that stores itself in a static field and hands itself to
 * Basic.setAppContext in onCreate, so getInstance returns null before then. Login state lives in
 * PreferencesHelper. isLogin checks the stored token and userid, and exitAccount removes the saved
 * login keys and clears the LoginBean held by CommonUtil.
 */
package com.blockchain.bbs.app;

import android.app.Application;
import android.text.TextUtils;

import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.base.Basic;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.utils.CommonUtil;

/**
 * The application. It hands itself to Basic and knows whether a user is logged in.
 */
public class AppEnter extends Application {

    private static AppEnter instance;

    /** set by MainActivity when it starts */
    public static MainActivity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Basic.setAppContext(this);
    }

    public static AppEnter getInstance() {
        return instance;
    }

    /**
     * 已登录：保存了 token 和 userid
     */
    public static boolean isLogin() {
        // Both keys must be non-empty; a stored token without a userid counts as logged out.
        return !TextUtils.isEmpty(PreferencesHelper.find("token", null))
                && !TextUtils.isEmpty(PreferencesHelper.find("userid", null));
    }

    /**
     * 退出登录：清除保存的登录信息和内存中的用户
     */
    public static void exitAccount() {
        // Any preference key left out of this list stays stored after logout.
        PreferencesHelper.remove("token", "userid", "loginName", "email", "regtype", "usericon",
                "attendanceday", "getattendanceday", "signinstatus", "recommend_code", "recommend_qrcode",
                "paymentPasswordStatus", "real_validate", "authMethod", "loginMethod", "googleAuthkey");
        CommonUtil.ins().setLoginBean(null);
    }
}
