/*
 * Carries one parking lot's data as returned by the search calls in BookService (map and list
 * modes), together with the publish id, code, price and map image of one space in it. All values
 * are plain fields behind getters and setters. Most are strings, so distance, price and space
 * count reach the UI exactly as the server sent them. The class also serves as its own Comparator,
 * ordering instances by parkId. Any instance, even an empty one, can be passed as the comparator,
 * since compare reads only its two arguments.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 停车场信息实体类
 */
public class ParkInfo implements Serializable, Comparator<ParkInfo> {
    /**
     * 停车场id
     */
    private String parkId;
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
     * 停车场车位数量
     */
    private String spaceCount;
    /**
     * 停车场经度
     */
    private double longitude;
    /**
     * 停车场纬度
     */
    private double latitude;
    /**
     * 车位对应的发布id
     */
    private int publishId;
    /**
     * 车位编号
     */
    private String spaceCode;
    /**
     * 距当前位置的距离
     */
    private String distance;
    /**
     * 车位信息中的价格
     */
    private String price;
    /**
     * 车位地图图片
     */
    private String spaceMapImg;

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    /**
     * publishId is an int here while SpaceInfo keeps it as a String, so values moved between the
     * two must be converted.
     */
    public int getPublishId() {
        return publishId;
    }

    public void setPublishId(int publishId) {
        this.publishId = publishId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpaceMapImg() {
        return spaceMapImg;
    }

    public void setSpaceMapImg(String spaceMapImg) {
        this.spaceMapImg = spaceMapImg;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getSpaceCount() {
        return spaceCount;
    }

    public void setSpaceCount(String spaceCount) {
        this.spaceCount = spaceCount;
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

    public String getParkImg() {
        return parkImg;
    }

    public void setParkImg(String parkImg) {
        this.parkImg = parkImg;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and longitude and latitude are wrapped in quotes
        // like the string fields.
        return "ParkInfo{" +
                "parkId='" + parkId + '\'' +
                ", parkName='" + parkName + '\'' +
                ", parkImg='" + parkImg + '\'' +
                ", parkAddress='" + parkAddress + '\'' +
                ", spaceCount='" + spaceCount + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", publishId=" + publishId +
                ", spaceCode='" + spaceCode + '\'' +
                ", distance='" + distance + '\'' +
                ", price='" + price + '\'' +
                ", spaceMapImg='" + spaceMapImg + '\'' +
                '}';
    }

    @Override
    public int compare(ParkInfo o1, ParkInfo o2) {
        // Compares parkId as text, character by character, so "10" sorts before "9". Equal ids
        // give 0, so a sorted set built with this comparator keeps only one entry per parkId. A
        // null parkId in either argument throws NullPointerException.
        return o1.getParkId().compareTo(o2.getParkId());
    }
}
