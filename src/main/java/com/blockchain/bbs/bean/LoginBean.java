/*
 * The user returned by login, registration, auto-login and user-info calls. Fields are set by
 * deserialization and read through getters. Only the payment-password status, auth method, login
 * method and the Google key have setters, so those can be changed in memory. AppEnter.exitAccount
 * drops the instance held by CommonUtil.
 */
package com.blockchain.bbs.bean;

import java.util.List;

/**
 * 登录、注册、自动登录和用户信息接口返回的用户
 */
public class LoginBean {

    private String token;
    private String userId;
    private String loginName;
    private String email;
    private String userIcon;
    private String recommendedCode;
    private String recommendedQrCode;
    /** 已连续签到天数 */
    private int attendanceDay;
    /** 每天签到的积分 */
    private List<Integer> attendanceScore;
    /** 今天是否已签到 */
    private boolean attendanceStatus;
    /** "true" 表示已设置资金密码 */
    private String paymentPasswordStatus;
    /** 实名认证：0 未认证，1 初级，2 高级审核中，3 高级已通过 */
    private int validate;
    /**
     * These three fields have setters, and their names match preference keys that
     * AppEnter.exitAccount removes.
     */
    private String authMethod;
    private String loginMethod;
    private String googleAuthkey;
    /** 10 为合伙人 */
    private int vipLevel;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getEmail() {
        return email;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getRecommendedCode() {
        return recommendedCode;
    }

    public String getRecommendedQrCode() {
        return recommendedQrCode;
    }

    public int getAttendanceDay() {
        return attendanceDay;
    }

    public List<Integer> getAttendanceScore() {
        // Has the shape SignInDialogAdapter takes: a list of per-day rewards, plus attendanceDay
        // as the count of days already signed. May be null.
        return attendanceScore;
    }

    public boolean isAttendanceStatus() {
        return attendanceStatus;
    }

    /**
     * A String, not a boolean, so test it with "true".equals(...); null means the response did not
     * include it.
     */
    public String getPaymentPasswordStatus() {
        return paymentPasswordStatus;
    }

    public void setPaymentPasswordStatus(String paymentPasswordStatus) {
        this.paymentPasswordStatus = paymentPasswordStatus;
    }

    public int getValidate() {
        return validate;
    }

    public String getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getGoogleAuthkey() {
        return googleAuthkey;
    }

    public void setGoogleAuthkey(String googleAuthkey) {
        this.googleAuthkey = googleAuthkey;
    }

    /**
     * Plain int level; the partner value is noted on the field.
     */
    public int getVipLevel() {
        return vipLevel;
    }
}
