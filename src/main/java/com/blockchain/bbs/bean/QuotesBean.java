/*
 * One row of market data. A coin uses coinImg, coinName, price and changepercent; an exchange uses
 * logo, exchange_name, last and degree. kLine carries the trend. Every value is a String, so
 * numbers must be parsed before any arithmetic. chatVisible is local UI state and the only field
 * with a setter.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;

/**
 * 行情：一个币种或一个交易所
 */
public class QuotesBean implements Serializable {

    private String coinImg;
    /** 如 "BTC-USDT" */
    private String coinName;
    private String price;
    /** 如 "-2.35%" */
    private String changepercent;
    private String logo;
    private String exchange_name;
    private String last;
    /** 交易所涨跌幅，数字文本 */
    private String degree;
    /** 走势，逗号分隔的数字 */
    private String kLine;
    /** 列表中是否展开走势图（本地状态） */
    private boolean chatVisible;

    public String getCoinImg() {
        return coinImg;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getPrice() {
        return price;
    }

    public String getChangepercent() {
        return changepercent;
    }

    public String getLogo() {
        return logo;
    }

    public String getExchange_name() {
        return exchange_name;
    }

    public String getLast() {
        return last;
    }

    public String getDegree() {
        return degree;
    }

    /**
     * Split on commas and parse each part: "1,2.5,3" gives 1, 2.5 and 3. Null or empty means there
     * is no trend to draw.
     */
    public String getkLine() {
        return kLine;
    }

    public boolean isChatVisible() {
        return chatVisible;
    }

    public void setChatVisible(boolean chatVisible) {
        this.chatVisible = chatVisible;
    }
}
