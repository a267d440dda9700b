/*
 * Data holder that groups a nested WalletBean, a BigDecimal cny value and a list of PurseBean
 * entries. Both nested classes are plain getter-and-setter holders with no validation. The outer
 * class does not implement Serializable, unlike IntegralBalanceBean. Inside this file the name
 * WalletBean refers to the nested class, which shadows the top-level WalletBean in the same
 * package.
 */
package com.blockchain.bbs.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 我的钱包实体
 */

public class MyPurseBean {

    /**
     * 钱包
     */
    private WalletBean wallet;
    /**
     * Held as BigDecimal like the other amounts; nothing in this class derives it from the wallet
     * or purse values.
     */
    private BigDecimal cny;
    /**
     * 账户
     */
    private List<PurseBean> purse;



    /**
     * Returns the nested MyPurseBean.WalletBean, not the top-level WalletBean class, so callers
     * must import or qualify the nested type.
     */
    public WalletBean getWallet() {
        return wallet;
    }

    public void setWallet(WalletBean wallet) {
        this.wallet = wallet;
    }

    public BigDecimal getCny() {
        return cny;
    }

    public void setCny(BigDecimal  cny) {
        this.cny = cny;
    }

    /**
     * The list is returned as stored, without a copy, so changes made through it alter this
     * object; it is null if never set.
     */
    public List<PurseBean> getPurse() {
        return purse;
    }

    public void setPurse(List<PurseBean> purse) {
        this.purse = purse;
    }


    /**
     * Static nested class, so it can be created without an outer MyPurseBean instance.
     */
    public static class WalletBean{
        /**
         * subAccountId	String 子账户id
         * accountId	String 账户id
         * subAccountType	String 子账号类型
         * totalAivilable	BigDecimal 总资产
         * availableAivilable	BigDecimal 可用余额
         * blockAivilable	BigDecimal 冻结金额
         * subAccountStatus	String  账号状态
         * createTime	String 创建时间
         * updateTime	String 修改时间
         */
        private String subAccountId;
        private String accountId;
        private String subAccountType;
        private BigDecimal totalAivilable;
        private BigDecimal  availableAivilable;
        private BigDecimal  blockAivilable;
        /**
         * Status is a String here, while PurseBean uses BigDecimal and IntegralBalanceBean uses
         * int for the same-named field, so values cannot be copied between them without
         * conversion.
         */
        private String subAccountStatus;
        /**
         * Times are kept as raw strings with no parsing.
         */
        private String createTime;
        private String updateTime;

        /**
         * The accessors below are plain field reads and writes with no checks; null or negative
         * amounts pass through unchanged.
         */
        public String getSubAccountId() {
            return subAccountId;
        }

        public void setSubAccountId(String subAccountId) {
            this.subAccountId = subAccountId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getSubAccountType() {
            return subAccountType;
        }

        public void setSubAccountType(String subAccountType) {
            this.subAccountType = subAccountType;
        }

        /**
         * BigDecimal keeps decimal amounts exact; compare them with compareTo, because equals also
         * compares scale, so 1.0 and 1.00 are not equal.
         */
        public BigDecimal getTotalAivilable() {
            return totalAivilable;
        }

        public void setTotalAivilable(BigDecimal totalAivilable) {
            this.totalAivilable = totalAivilable;
        }

        public BigDecimal getAvailableAivilable() {
            return availableAivilable;
        }

        public void setAvailableAivilable(BigDecimal  availableAivilable) {
            this.availableAivilable = availableAivilable;
        }

        public BigDecimal getBlockAivilable() {
            return blockAivilable;
        }

        public void setBlockAivilable(BigDecimal blockAivilable) {
            this.blockAivilable = blockAivilable;
        }

        public String getSubAccountStatus() {
            return subAccountStatus;
        }

        public void setSubAccountStatus(String subAccountStatus) {
            this.subAccountStatus = subAccountStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Static nested class carrying the same fields as IntegralBalanceBean, except that
     * subAccountStatus is a BigDecimal and the class is not Serializable.
     */
    public static class PurseBean{
        /**
         * accountId	String	账号id
         * subAccountId	String	子账号id
         * subAccountType	String	账号类型
         * purseAddress	String	钱包地址  收款地址
         * purseAddressQrcode	String	地址二维码
         * totalAivilable	BigDecimal	  总资产
         * availableAivilable	BigDecimal	可用预订额
         * blockAivilable	BigDecimal	冻结预订额
         * subAccountStatus	BigDecimal	子账户状态
         * createTime	String	创建时间
         * updateTime	String	修改时间
         */
        private String accountId;
        private String subAccountId;
        private String subAccountType;
        /**
         * The address and its QR code are separate strings; nothing here derives one from the
         * other.
         */
        private String purseAddress;
        private String purseAddressQrcode;
        private BigDecimal totalAivilable;
        private BigDecimal  availableAivilable;
        private BigDecimal  blockAivilable;
        /**
         * A BigDecimal status reads as null when unset, unlike the int field in
         * IntegralBalanceBean, which reads as 0.
         */
        private BigDecimal subAccountStatus;
        private String createTime;
        private String updateTime;

        /**
         * The accessors are plain field reads and writes; their order differs from the field
         * order, which has no effect.
         */
        public String getSubAccountId() {
            return subAccountId;
        }

        public void setSubAccountId(String subAccountId) {
            this.subAccountId = subAccountId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getSubAccountType() {
            return subAccountType;
        }

        public void setSubAccountType(String subAccountType) {
            this.subAccountType = subAccountType;
        }

        public String getPurseAddress() {
            return purseAddress;
        }

        public void setPurseAddress(String purseAddress) {
            this.purseAddress = purseAddress;
        }

        public String getPurseAddressQrcode() {
            return purseAddressQrcode;
        }

        public void setPurseAddressQrcode(String purseAddressQrcode) {
            this.purseAddressQrcode = purseAddressQrcode;
        }

        public BigDecimal getTotalAivilable() {
            return totalAivilable;
        }

        public void setTotalAivilable(BigDecimal totalAivilable) {
            this.totalAivilable = totalAivilable;
        }

        /**
         * Available and frozen amounts are not checked against the total; no sum rule is kept
         * here.
         */
        public BigDecimal getAvailableAivilable() {
            return availableAivilable;
        }

        public void setAvailableAivilable(BigDecimal  availableAivilable) {
            this.availableAivilable = availableAivilable;
        }

        public BigDecimal getBlockAivilable() {
            return blockAivilable;
        }

        public void setBlockAivilable(BigDecimal blockAivilable) {
            this.blockAivilable = blockAivilable;
        }

        /**
         * Callers comparing this status to a number should use compareTo, because equals also
         * compares scale.
         */
        public BigDecimal getSubAccountStatus() {
            return subAccountStatus;
        }

        public void setSubAccountStatus(BigDecimal subAccountStatus) {
            this.subAccountStatus = subAccountStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }


}
