/*
 * Read-only holder for an ad under a news item. There are no setters or constructors, so fields
 * keep their defaults (null, 0) until deserialization sets them. It is Serializable so an ad can
 * be passed in an Intent or Bundle.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 新闻下的广告
 */
public class ADBean implements Serializable {

    private String adId;
    private String newsId;
    private String name;
    private String userIcon;
    private String adContext;
    private String createTime;
    /**
     * Defaults to 0 when the response has no count.
     */
    private int commentNum;
    /** 单价 */
    private BigDecimal price;
    /**
     * Amounts are BigDecimal to keep exact decimal values; any of them is null if missing.
     */
    private BigDecimal totalPrice;
    /** 剩余 */
    private BigDecimal lastPrice;
    /** 1 正常，0 已下架 */
    private int status;

    public String getAdId() {
        return adId;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getName() {
        return name;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getAdContext() {
        return adContext;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public BigDecimal getLastPrice() {
        return lastPrice;
    }

    public int getStatus() {
        return status;
    }
}
