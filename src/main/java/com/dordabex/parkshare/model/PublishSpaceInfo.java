/*
 * A serializable record of one parking space offered for rent. It holds the park name, address and
 * images, the floor and space code, a remark, a status code, numeric coordinates and the rental
 * schedule. The schedule is spread over several string fields: a daily start and end time, a
 * comma-separated list of weekdays, and an overall start and end date, with an integer time type
 * beside them. Nothing here parses or checks these strings; they are stored and returned exactly
 * as given.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 车位发布信息实体类
 */
public class PublishSpaceInfo implements Serializable {
    /**
     * 发布id
     */
    private String id;
    /**
     * 停车场名称
     */
    private String parkName;
    /**
     * 停车场地址
     */
    private String parkAddress;
    /**
     * 停车场图片
     */
    private String parkImg;
    /**
     * 楼层名称
     */
    private String floorName;
    /**
     * 车位编号
     */
    private String spaceCode;
    /**
     * 备注
     */
    private String remark;
    /**
     * 车位图片
     */
    private String spaceMapImg;
    /**
     * 状态（0-待审核  1-待租用  2-审核不通过  3-租用中  4-已停车  5-分享结束  6-部分预约）
     */
    private int status;
    /**
     * 停车场经度
     */
    private double longitude;
    /**
     * 停车场纬度
     */
    private double latitude;
    /**
     * 发布时间
     */
    private String shareTime;
    /**
     * 车位出租时间类型（同PublishTimeRuleInfo）
     */
    private int timeType;
    /**
     * 每天出租开始时间
     */
    private String startTime;
    /**
     * 每天出租结束时间
     */
    private String endTime;
    /**
     * 车位出租日期（逗号分隔，0-周日）
     */
    private String rentDate;
    /**
     * 出租开始日期
     */
    private String startDate;
    /**
     * 出租结束日期
     */
    private String endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getParkImg() {
        return parkImg;
    }

    public void setParkImg(String parkImg) {
        this.parkImg = parkImg;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSpaceMapImg() {
        return spaceMapImg;
    }

    public void setSpaceMapImg(String spaceMapImg) {
        this.spaceMapImg = spaceMapImg;
    }

    /**
     * Status is a raw int code; a record whose status was never set reads 0, which the field's
     * list gives as pending review.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    /**
     * The daily window start; its format is whatever the setter received, since nothing here
     * parses it.
     */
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

    /**
     * Weekday numbers joined by commas with 0 for Sunday, e.g. "0,3"; split on commas to read
     * single days, and no order or uniqueness is enforced.
     */
    public String getRentDate() {
        return rentDate;
    }

    public void setRentDate(String rentDate) {
        this.rentDate = rentDate;
    }

    /**
     * The start and end dates bound the whole rental period, separate from the daily times held in
     * startTime and endTime.
     */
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
}
