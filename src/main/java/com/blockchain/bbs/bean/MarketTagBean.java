/*
 * One tab of the market page. The tag is the label, tagType "EXCHANGE" marks an exchange list, and
 * uri is the request path. Serializable so it can travel in arguments.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;

/**
 * 行情页的标签：tagType 为 "EXCHANGE" 时是交易所列表，uri 是行情接口的路径
 */
public class MarketTagBean implements Serializable {

    private String tag;
    private String tagType;
    private String uri;

    public String getTag() {
        return tag;
    }

    public String getTagType() {
        return tagType;
    }

    public String getUri() {
        return uri;
    }
}
