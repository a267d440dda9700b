/*
 * One page of news: page for paging, newsList for the items. RecommendNormalAdapter shows each
 * NewsBean's title, author, time, comment count and optional picture. It passes the id to
 * NewCacheUtil.isReaded to grey titles already read. Only NewsBean is Serializable.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表（一页）
 */
public class NewsListBean {

    private PageBean page;
    private List<NewsBean> newsList;

    public PageBean getPage() {
        return page;
    }

    public List<NewsBean> getNewsList() {
        return newsList;
    }

    public static class NewsBean implements Serializable {

        private String id;
        private String title;
        /** 摘要 */
        private String excerpt;
        /**
         * Null or empty hides the picture in RecommendNormalAdapter.
         */
        private String newsImg;
        /** "yyyy-MM-dd HH:mm:ss" */
        private String createTime;
        private String author;
        private int collectNum;
        /**
         * Shown with "评论" appended, so 12 becomes "12评论".
         */
        private int commentNum;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getNewsImg() {
            return newsImg;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAuthor() {
            return author;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public int getCommentNum() {
            return commentNum;
        }
    }
}
