/*
 * One page of users the current user referred: page plus userList. Each entry has a login name, an
 * icon and a creation time. RecommenderAdapter binds these to a row, masking the name with
 * AppUtil.hidePhone.
 */
package com.blockchain.bbs.bean;

import java.util.List;

/**
 * 我推荐的人（一页）
 */
public class RecommenderBean {

    private PageBean page;
    private List<UserListBean> userList;

    public PageBean getPage() {
        return page;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public static class UserListBean {

        private String loginName;
        private String userIcon;
        private String createTime;

        public String getLoginName() {
            return loginName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
