/*
 * One serializable withdrawal request record: a bill code, an amount in yuan, an integer status
 * from 1 to 5 and the request time as text.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 提现记录实体类
 */
public class WithdrawalInfo implements Serializable {
    /**
     * 提现编号
     */
    private String billCode;
    /**
     * 提现金额（元）
     */
    private double withdrawalAmount;
    /**
     * 状态（1-5，文字见UserTXHistoryActivity）
     */
    private int status;
    /**
     * 申请时间
     */
    private String createTime;

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public double getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public void setWithdrawalAmount(double withdrawalAmount) {
        this.withdrawalAmount = withdrawalAmount;
    }

    /**
     * A record whose status was never set reads 0, which is outside the documented 1 to 5 range.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
