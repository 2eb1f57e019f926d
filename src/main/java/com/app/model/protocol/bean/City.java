/*
 * Carries one city name; HomeTown keeps a list of these for each province.
 */
package com.app.model.protocol.bean;

public class City {

    private String city_name;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
