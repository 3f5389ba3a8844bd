/*
 * Holds one rental time rule for a published space, with defaults set before any setter runs. By
 * default it covers every day of the week from 08:00 to 18:00, and a date range from the current
 * hour to the same hour one month later. timeType picks between the short-term (0) and recurring
 * settings. initOtherItem resets one group of fields according to timeType, so it should run after
 * setTimeType.
 */
package com.dordabex.parkshare.model;

import com.dordabex.library.android.base.utils.DateUtil;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 车位出租时间信息实体类
 */
public class PublishTimeRuleInfo implements Serializable {
    /**
     * 车位出租时间类型（0-短期  1-循环）
     */
    private int timeType = 0;
    /**
     * 车位出租日期（1-周一  2-周二  3-周三  4-周四  5-周五  6-周六  0-周日）
     */
    private String rentDate = "1,2,3,4,5,6,0";
    /**
     * 车位出租日期文字描述
     */
    private String rentDateStr = "全天";
    /**
     * 车位出租时间
     */
    private String startTime = "08:00";
    private String endTime = "18:00";
    /**
     * Computed once when the instance is built: the current time formatted with
     * DateUtil.FORMART_DATE_HOUR, with ":00" appended. endDate below does the same one month
     * later.
     */
    private String startDate = DateUtil.convert2String(Calendar.getInstance().getTime(), DateUtil.FORMART_DATE_HOUR) + ":00";
    private String endDate = DateUtil.convert2String(DateUtil.addMonths(Calendar.getInstance().getTime(), 1), DateUtil.FORMART_DATE_HOUR) + ":00";

    public void initOtherItem() {
        // timeType 0 moves the date range to start now. Any other value restores the weekly fields
        // to their defaults, overwriting values set earlier.
        if (timeType == 0) {
            startDate = DateUtil.convert2String
                    (Calendar.getInstance().getTime(), DateUtil.FORMART_DATE_HOUR) + ":00";
            endDate = DateUtil.convert2String(DateUtil.addMonths
                    (Calendar.getInstance().getTime(), 1), DateUtil.FORMART_DATE_HOUR) + ":00";
        } else {
            // These four values repeat the field initializers above and must stay in step with
            // them.
            rentDate = "1,2,3,4,5,6,0";
            rentDateStr = "全天";
            startTime = "08:00";
            endTime = "18:00";
        }
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getRentDate() {
        return rentDate;
    }

    public void setRentDate(String rentDate) {
        this.rentDate = rentDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRentDateStr() {
        return rentDateStr;
    }

    public void setRentDateStr(String rentDateStr) {
        this.rentDateStr = rentDateStr;
    }


}
