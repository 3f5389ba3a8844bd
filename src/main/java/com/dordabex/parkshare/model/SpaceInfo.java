/*
 * Describes one published parking space as the booking search in BookService returns it. It holds
 * the publish id, type and count, code, floor, map image and remark, time window and price, all as
 * plain fields. Times and price are strings passed on unparsed. spaceCodeAndFloorName is the one
 * derived value, building the label shown for a space from its code and floor.
 */
package com.dordabex.parkshare.model;

import com.dordabex.library.android.base.utils.StringUtils;

import java.io.Serializable;

/**
 * 车位信息实体类
 */
public class SpaceInfo implements Serializable {
    /**
     * 发布id
     */
    private String publishId;
    /**
     * 发布类型
     */
    private int publishType;
    /**
     * 发布数量
     */
    private int publishCount;
    /**
     * 车位编号
     */
    private String spaceCode;
    /**
     * 车位地图图片
     */
    private String spaceMapImg;
    /**
     * 车位地图图片描述信息
     */
    private String spaceMapRemark;
    /**
     * 车位开始时间
     */
    private String startTime;
    /**
     * 车位结束时间
     */
    private String endTime;
    /**
     * 车位预定价格
     */
    private String spacePrice;
    /**
     * 楼层名称
     */
    private String floorName;

    /**
     * 车位编号，楼层名称不为空时在后面加上"(楼层名称)"
     */
    public String spaceCodeAndFloorName() {
        String floor = "";
        // When floorName passes the blank check, it is trimmed and wrapped in brackets; otherwise
        // floor stays empty.
        if (StringUtils.isNotBlank(floorName)) {
            floor = "(" + floorName.trim() + ")";
        }
        // Example: spaceCode "A12" with floorName " B2 " gives "A12(B2)"; with a blank floor it
        // gives "A12". A null spaceCode becomes the text null in front of the floor part.
        return spaceCode + floor;
    }

    public String getPublishId() {
        return publishId;
    }

    /**
     * Stored as a String, unlike the int publishId of ParkInfo.
     */
    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public int getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public String getSpaceMapImg() {
        return spaceMapImg;
    }

    public void setSpaceMapImg(String spaceMapImg) {
        this.spaceMapImg = spaceMapImg;
    }

    public String getSpaceMapRemark() {
        return spaceMapRemark;
    }

    public void setSpaceMapRemark(String spaceMapRemark) {
        this.spaceMapRemark = spaceMapRemark;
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

    public String getSpacePrice() {
        return spacePrice;
    }

    public void setSpacePrice(String spacePrice) {
        this.spacePrice = spacePrice;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}
