/*
 * A serializable location record holding address text, latitude, longitude and a positioning
 * accuracy radius in metres. Values are stored exactly as given, with no range checks. The
 * no-argument constructor leaves the address null and the numbers zero; the four-argument one sets
 * every field at once.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 地址（定位）信息
 */
public class AddressBean implements Serializable {
    /**
     * 地址
     */
    private String address;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 定位精度（米）
     */
    private float radius;

    public AddressBean() {
    }

    /**
     * Arguments go in the order address, latitude, longitude, radius; swapping the two doubles
     * still compiles and silently stores the coordinates reversed.
     */
    public AddressBean(String address, double latitude, double longitude, float radius) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
