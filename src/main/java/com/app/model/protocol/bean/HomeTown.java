/*
 * Groups the cities of one province: a province name plus a list of City entries, which is null if
 * absent from the data.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class HomeTown {

    private String province_name;
    private List<City> cities;

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
