/*
 * One page of transaction records: page carries the paging totals and transLogList the entries.
 * Each entry holds a sub-account type, an amount, a type and a time. Either field is null when the
 * response omits it.
 */
package com.blockchain.bbs.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 账单（交易记录一页）
 */
public class BillBean {

    private PageBean page;
    private List<TransLogListBean> transLogList;

    public PageBean getPage() {
        return page;
    }

    public List<TransLogListBean> getTransLogList() {
        return transLogList;
    }

    public static class TransLogListBean {

        private String subAccountType;
        /**
         * BigDecimal keeps the amount exact; null if absent.
         */
        private BigDecimal transAmount;
        /** ATTENDANCE, REGISTERED, READ, RECOMMEND1, RECOMMEND2, TRANSFER, AD_COMMENT, DB_TO_BCT */
        private String transType;
        private String createTime;

        public String getSubAccountType() {
            return subAccountType;
        }

        public BigDecimal getTransAmount() {
            return transAmount;
        }

        /**
         * Holds one of the values listed on the field; Constants.TRANSTYPE_READ equals the READ
         * value.
         */
        public String getTransType() {
            return transType;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
