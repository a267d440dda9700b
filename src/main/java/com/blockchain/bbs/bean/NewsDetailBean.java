/*
 * A full news item: header fields plus a body that sits one level deeper, as HTML in
 * detail.detail. Reading the body needs getDetail().getDetail(). The outer call returns null when
 * the response has no detail object, so check it before the second call.
 */
package com.blockchain.bbs.bean;

/**
 * 新闻详情
 */
public class NewsDetailBean {

    private String title;
    private String author;
    private String editor;
    private String createTime;
    /**
     * Collection count; 0 when absent.
     */
    private int collectNum;
    private DetailBean detail;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getEditor() {
        return editor;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {

        /** 正文 HTML */
        private String detail;

        public String getDetail() {
            return detail;
        }
    }
}
