/*
 * A serializable vehicle record that pairs a car id with its plate number; both are plain strings
 * stored exactly as set, with no validation.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 车辆信息实体类
 */
public class CarInfo implements Serializable {
    /**
     * 车辆id
     */
    private String id;
    /**
     * 车牌号
     */
    private String plateNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
