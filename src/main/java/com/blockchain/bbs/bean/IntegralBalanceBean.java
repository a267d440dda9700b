/*
 * Serializable data holder for one sub-account's balance. It holds identifiers, a wallet address
 * and its QR code, total, available and frozen amounts, a status, and creation and update times.
 * Every field has a plain getter and setter with no checks, so nulls and any other values pass
 * through unchanged. Amounts are BigDecimal so decimal values stay exact, and the times are kept
 * as unparsed strings.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 剩余积分和冻结积分
 */

public class IntegralBalanceBean implements Serializable {
    /**
     * AIVC钱包地址的二维码
     */
    private String purseAddressQrcode;
    /**
     * AIVC钱包地址
     */
    private String purseAddress;
    /**
     * 子账号id
     */
    private String subAccountId;
    /**
     * 账号id
     */
    private String accountId;
    /**
     * 账号类型
     */
    private String subAccountType;
    /**
     * 当前激活值
     */
    private BigDecimal  totalAivilable;
    /**
     * 可用余额
     */
    private BigDecimal availableAivilable;
    /**
     * 冻结激活值
     */
    private BigDecimal blockAivilable;
    /**
     * 账户状态
     */
    private int subAccountStatus;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * All fields are String, BigDecimal or int, each of them serializable, so the whole object can
     * be serialized.
     */
    public String getPurseAddressQrcode() {
        return purseAddressQrcode;
    }

    public void setPurseAddressQrcode(String purseAddressQrcode) {
        this.purseAddressQrcode = purseAddressQrcode;
    }

    public String getPurseAddress() {
        return purseAddress;
    }

    public void setPurseAddress(String purseAddress) {
        this.purseAddress = purseAddress;
    }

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
     * Amounts are not checked against each other; nothing here keeps the total equal to available
     * plus frozen.
     */
    public BigDecimal getTotalAivilable() {
        return totalAivilable;
    }

    public void setTotalAivilable(BigDecimal  totalAivilable) {
        this.totalAivilable = totalAivilable;
    }

    public BigDecimal getAvailableAivilable() {
        return availableAivilable;
    }

    public void setAvailableAivilable(BigDecimal availableAivilable) {
        this.availableAivilable = availableAivilable;
    }

    public BigDecimal getBlockAivilable() {
        return blockAivilable;
    }

    public void setBlockAivilable(BigDecimal blockAivilable) {
        this.blockAivilable = blockAivilable;
    }

    /**
     * Status is a primitive int, so an unset value reads as 0, whereas the other fields read as
     * null.
     */
    public int getSubAccountStatus() {
        return subAccountStatus;
    }

    public void setSubAccountStatus(int subAccountStatus) {
        this.subAccountStatus = subAccountStatus;
    }

    /**
     * Times are returned exactly as stored, with no parsing or formatting done here.
     */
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
