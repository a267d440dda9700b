/*
 * Paging data used by the list beans. With pages counted from 0, page n is the last one when n + 1
 * >= pageCount; for example, pageCount 3 means pages 0, 1 and 2.
 */
package com.blockchain.bbs.bean;

/**
 * 分页信息：页数和总条数（页码从 0 开始）
 */
public class PageBean {

    private int pageCount;
    private int total;

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }
}
