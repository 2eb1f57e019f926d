/*
 * Holds a location result: longitude, latitude, city and a detailed address, plus a static
 * timestamp for the last upload that every instance shares.
 */
package com.app.model.protocol.bean;

/**
 * 定位结果
 */
public class Location {

    /**
     * longitude and latitude have no getters or setters, so they can be set only through the
     * three-argument constructor.
     */
    private double longitude;
    private double latitude;
    private String city;
    /**
     * 详细地址
     */
    private String addrStr;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public Location() {
    }

    public Location(double longitude, double latitude, String city) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
    }

    //最近一次上传定位的时间
    public static long LATEST_UPDATE_TIME;
}
