/*
 * Serializable holder for a name and three BigDecimal amounts, all set together through the only
 * constructor. There is no no-argument constructor, so every instance must be built with all four
 * values, though any of them may be null. The setters can change each value afterwards. It shares
 * its name with the nested MyPurseBean.WalletBean but is a separate class.
 */
package com.blockchain.bbs.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class WalletBean implements Serializable {

    private String name;
    private BigDecimal coinNum;
    private BigDecimal  legalCurrency;
    private BigDecimal  totalAccount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(BigDecimal coinNum) {
        this.coinNum = coinNum;
    }

    public BigDecimal getLegalCurrency() {
        return legalCurrency;
    }

    public void setLegalCurrency(BigDecimal legalCurrency) {
        this.legalCurrency = legalCurrency;
    }

    public BigDecimal getTotalAccount() {
        return totalAccount;
    }

    public void setTotalAccount(BigDecimal totalAccount) {
        this.totalAccount = totalAccount;
    }

    public WalletBean(String name, BigDecimal coinNum, BigDecimal legalCurrency, BigDecimal totalAccount) {
        this.name = name;
        this.coinNum = coinNum;
        this.legalCurrency = legalCurrency;
        this.totalAccount = totalAccount;
    }
}
