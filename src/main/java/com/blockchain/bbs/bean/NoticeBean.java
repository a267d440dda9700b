/*
 * An announcement with title, content, publish time and publisher as plain strings. It is
 * read-only and Serializable, so a whole notice can be passed in an Intent or Bundle.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;

/**
 * 公告
 */
public class NoticeBean implements Serializable {

    private String title;
    private String content;
    private String publishTime;
    private String publisher;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPublisher() {
        return publisher;
    }
}
