/*
 * One serializable income or expense entry: an integer trade type, a signed amount in yuan where
 * spending is negative, and the trade time as a string.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 收支明细实体类
 */
public class FinancialStatementInfo implements Serializable {
    /**
     * 交易类型（1-9，文字见FinancialStatementActivity）
     */
    private int tradeType;
    /**
     * 交易金额（元，支出为负数）
     */
    private double tradeAmount;
    /**
     * 交易时间
     */
    private String tradeTime;

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * The sign carries the direction: -12.5 is a 12.5 yuan outflow, so a display without a minus
     * needs the absolute value.
     */
    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
