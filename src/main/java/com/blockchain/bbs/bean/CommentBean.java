/*
 * One page of comments on a news item: page holds the paging and commentList the comments. Only
 * the element type is Serializable, so a single comment can be passed between screens but the page
 * wrapper cannot.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻的评论列表（一页）
 */
public class CommentBean {

    private PageBean page;
    private List<CommentListBean> commentList;

    public PageBean getPage() {
        return page;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public static class CommentListBean implements Serializable {

        private String commentId;
        private String name;
        private String userIcon;
        private String commentContext;
        private String createTime;
        /**
         * Number of replies under this comment; 0 when absent.
         */
        private int replayNum;
        /** 点赞数 */
        private int clickNum;
        /** 1 表示当前用户已点赞 */
        private int click;

        public String getCommentId() {
            return commentId;
        }

        public String getName() {
            return name;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getCommentContext() {
            return commentContext;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getReplayNum() {
            return replayNum;
        }

        public int getClickNum() {
            return clickNum;
        }

        /**
         * The two like fields are the only ones with setters, so a row's like count and state can
         * be changed in place. Everything else in a comment is read-only.
         */
        public void setClickNum(int clickNum) {
            this.clickNum = clickNum;
        }

        public int getClick() {
            return click;
        }

        /**
         * 1 means the current user has liked this comment, as noted on the field.
         */
        public void setClick(int click) {
            this.click = click;
        }
    }
}
