/*
 * A serializable parking reservation order. It holds the park, space, plate, the booking and end
 * times as strings, the total cost and two integer status codes as plain fields stored as set.
 * Unlike AddressBean, the park coordinates here are strings. Its one derived value,
 * spaceCodeAndFloorName, joins the space code with the floor name in brackets for display.
 */
package com.dordabex.parkshare.model;

import com.dordabex.library.android.base.utils.StringUtils;

import java.io.Serializable;

/**
 * 车位预约订单实体类
 */
public class BookOrderInfo implements Serializable {
    /**
     * 订单id
     */
    private String id;
    /**
     * 车位对应的发布id
     */
    private String publishId;
    /**
     * 停车场名称
     */
    private String parkName;
    /**
     * 停车场图片
     */
    private String parkImg;
    /**
     * 停车场地址
     */
    private String parkAddress;
    /**
     * 车位编号
     */
    private String spaceCode;
    /**
     * 楼层名称
     */
    private String floorName;
    /**
     * 车牌号
     */
    private String plateNumber;
    /**
     * 预约（开始计时）时间
     */
    private String timeKeepingTime;
    /**
     * 可免费取消的截止时间
     */
    private String allowEndTime;
    /**
     * 预约结束时间
     */
    private String bookEndTime;
    /**
     * 订单结束时间
     */
    private String endTime;
    /**
     * 停车时长文字描述
     */
    private String totalTimeStr;
    /**
     * 订单总金额（元）
     */
    private double totalCash;
    /**
     * 支付状态（0-未支付  1-已支付）
     */
    private int payStatus;
    /**
     * 停车状态（0-已预约  1-已停车  2-已结束  3-已取消  4-已冻结）
     */
    private int parkStatus;
    /**
     * 停车场纬度
     */
    private String latitude;
    /**
     * 停车场经度
     */
    private String longitude;

    /**
     * 车位编号，楼层名称不为空时在后面加上"(楼层名称)"
     */
    public String spaceCodeAndFloorName() {
        // Starts empty, so a floor name that fails the blank check adds nothing and the result is
        // just the space code.
        String floor = "";
        // The floor part is appended only when StringUtils.isNotBlank accepts the name.
        if (StringUtils.isNotBlank(floorName)) {
            // The name is trimmed before bracketing: spaceCode "A12" with floorName " B2 " yields
            // "A12(B2)".
            floor = "(" + floorName.trim() + ")";
        }
        // String concatenation turns a null spaceCode into the text "null", e.g. "null(B2)"; with
        // no floor it is just "null".
        return spaceCode + floor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkImg() {
        return parkImg;
    }

    public void setParkImg(String parkImg) {
        this.parkImg = parkImg;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getTimeKeepingTime() {
        return timeKeepingTime;
    }

    public void setTimeKeepingTime(String timeKeepingTime) {
        this.timeKeepingTime = timeKeepingTime;
    }

    public String getAllowEndTime() {
        return allowEndTime;
    }

    public void setAllowEndTime(String allowEndTime) {
        this.allowEndTime = allowEndTime;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public void setBookEndTime(String bookEndTime) {
        this.bookEndTime = bookEndTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTotalTimeStr() {
        return totalTimeStr;
    }

    public void setTotalTimeStr(String totalTimeStr) {
        this.totalTimeStr = totalTimeStr;
    }

    /**
     * The total is in yuan as a double, so an amount such as 0.1 is held as a binary approximation
     * and should be formatted before display.
     */
    public double getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(double totalCash) {
        this.totalCash = totalCash;
    }

    /**
     * An order built without setPayStatus reads 0, which the field's list gives as unpaid.
     */
    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Returns the raw code with no checking; an unset field reads 0, the booked state, so a
     * default object looks like a live booking.
     */
    public int getParkStatus() {
        return parkStatus;
    }

    public void setParkStatus(int parkStatus) {
        this.parkStatus = parkStatus;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
