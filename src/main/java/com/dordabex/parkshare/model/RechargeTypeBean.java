/*
 * One recharge option: the amount paid and a gifted amount, both in yuan; for example, amount 100
 * with giveAmount 20 pairs a 100 yuan payment with a 20 yuan bonus.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 充值金额可选项
 */
public class RechargeTypeBean implements Serializable {
    /**
     * 充值金额（元）
     */
    private double amount;
    /**
     * 赠送金额（元）
     */
    private double giveAmount;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getGiveAmount() {
        return giveAmount;
    }

    public void setGiveAmount(double giveAmount) {
        this.giveAmount = giveAmount;
    }
}
