/*
 * Root of the category tree, holding children that each carry an id and a name. Only the child
 * type is Serializable, so a single category can be passed on. children is null when absent.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻分类树
 */
public class NewsCategoryBean {

    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public static class ChildrenBean implements Serializable {

        private String catId;
        private String catName;

        public String getCatId() {
            return catId;
        }

        public String getCatName() {
            return catName;
        }
    }
}
