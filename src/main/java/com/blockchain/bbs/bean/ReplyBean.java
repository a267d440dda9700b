/*
 * One page of replies: page plus replayList. ReplyAdapter shows each entry. When reUserName is
 * non-empty the text becomes "回复" + the masked name + "：" + the content; otherwise it is the
 * content alone. replayNum is shown as the tappable reply count.
 */
package com.blockchain.bbs.bean;

import java.util.List;

/**
 * 评论或广告下的回复列表（一页）
 */
public class ReplyBean {

    private PageBean page;
    private List<ReplayListBean> replayList;

    public PageBean getPage() {
        return page;
    }

    public List<ReplayListBean> getReplayList() {
        return replayList;
    }

    public static class ReplayListBean {

        private String replayId;
        /**
         * Id of the reply's author, kept apart from the display name.
         */
        private String userId;
        private String name;
        private String userIcon;
        private String replayContext;
        private String createTime;
        private int replayNum;
        /** 被回复者的名字，没有时为空 */
        private String reUserName;

        public String getReplayId() {
            return replayId;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getReplayContext() {
            return replayContext;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getReplayNum() {
            return replayNum;
        }

        /**
         * Null or empty means a direct reply, which ReplyAdapter shows without the 回复 prefix.
         */
        public String getReUserName() {
            return reUserName;
        }
    }
}
