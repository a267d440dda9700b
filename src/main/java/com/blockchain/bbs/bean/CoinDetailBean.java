/*
 * Read-only pair of HTML strings for a coin's detail page: the introduction and a block of basic
 * information.
 */
package com.blockchain.bbs.bean;

/**
 * 币种详情（HTML）
 */
public class CoinDetailBean {

    private String coinIntroduction;
    private String baseInfoList;

    public String getCoinIntroduction() {
        return coinIntroduction;
    }

    public String getBaseInfoList() {
        return baseInfoList;
    }
}
