/*
 * A serializable settlement snapshot for one reservation order. It holds the duration both as
 * minutes and as display text, the amount due, the wallet balance, and the settlement and timeout
 * times as strings. The minute count and its text are separate fields set independently, so
 * nothing here keeps them consistent.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 预约订单费用（结算）信息实体类
 */
public class BookPayInfo implements Serializable {
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 停车场名称
     */
    private String parkName;
    /**
     * 停车时长（分钟）
     */
    private int totalTime;
    /**
     * 停车时长文字描述
     */
    private String totalTimeStr;
    /**
     * 应付金额（元）
     */
    private double totalCash;
    /**
     * 钱包余额（元）
     */
    private double balance;
    /**
     * 结算时间
     */
    private String endDate;
    /**
     * 超时时间
     */
    private String timeOutTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    /**
     * Minutes as an int: 90 means an hour and a half, while the wording shown for it comes only
     * from totalTimeStr.
     */
    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalTimeStr() {
        return totalTimeStr;
    }

    public void setTotalTimeStr(String totalTimeStr) {
        this.totalTimeStr = totalTimeStr;
    }

    public double getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(double totalCash) {
        this.totalCash = totalCash;
    }

    /**
     * The balance is in yuan, the same unit as the amount due, and is stored as given with no sign
     * or range check.
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTimeOutTime() {
        return timeOutTime;
    }

    public void setTimeOutTime(String timeOutTime) {
        this.timeOutTime = timeOutTime;
    }
}
