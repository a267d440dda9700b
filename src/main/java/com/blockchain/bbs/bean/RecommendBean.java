/*
 * The user's referral data: code, QR code and link, plus how many people were referred and the
 * total reward. amount is an int count. otherAmount is an exact BigDecimal that is null if
 * missing.
 */
package com.blockchain.bbs.bean;

import java.math.BigDecimal;

/**
 * 我的推荐码
 */
public class RecommendBean {

    private String recommendedCode;
    private String recommendedQrcode;
    private String recommendedUrl;
    /** 推荐人数 */
    private int amount;
    /** 推荐奖励 */
    private BigDecimal otherAmount;

    public String getRecommendedCode() {
        return recommendedCode;
    }

    public String getRecommendedQrcode() {
        return recommendedQrcode;
    }

    public String getRecommendedUrl() {
        return recommendedUrl;
    }

    public int getAmount() {
        return amount;
    }

    public BigDecimal getOtherAmount() {
        return otherAmount;
    }
}
