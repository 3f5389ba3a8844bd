/*
 * A serializable user profile holding the id, name, phone, email, birthday text, a sex code, the
 * head image path and the wallet balance in yuan. The birthday is a yyyy-MM-dd string rather than
 * a date object, so it must be parsed before any date arithmetic. Every field is stored exactly as
 * set.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 用户信息实体类
 */
public class UserInfo implements Serializable {
    /**
     * 用户id
     */
    private String id;
    /**
     * 用户名称
     */
    private String cusName;
    /**
     * 手机号
     */
    private String cusPhone;
    /**
     * 邮箱
     */
    private String cusEmail;
    /**
     * 生日（yyyy-MM-dd）
     */
    private String birthday;
    /**
     * 性别（1-男  2-女）
     */
    private int sex;
    /**
     * 头像图片路径
     */
    private String headImg;
    /**
     * 钱包余额（元）
     */
    private double balance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getCusPhone() {
        return cusPhone;
    }

    public void setCusPhone(String cusPhone) {
        this.cusPhone = cusPhone;
    }

    public String getCusEmail() {
        return cusEmail;
    }

    public void setCusEmail(String cusEmail) {
        this.cusEmail = cusEmail;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Sex is coded 1 for male and 2 for female; a profile whose sex was never set reads 0, which
     * is neither.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * The balance is a double in yuan, so sums of many amounts can pick up small binary rounding
     * differences.
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
