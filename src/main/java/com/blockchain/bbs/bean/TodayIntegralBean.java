/*
 * Today's points as two exact BigDecimal amounts; either is null when the response omits it.
 */
package com.blockchain.bbs.bean;

import java.math.BigDecimal;

/**
 * 今日获得的积分
 */
public class TodayIntegralBean {

    private BigDecimal transAmount;
    private BigDecimal transInAmount;

    public BigDecimal getTransAmount() {
        return transAmount;
    }

    public BigDecimal getTransInAmount() {
        return transInAmount;
    }
}
