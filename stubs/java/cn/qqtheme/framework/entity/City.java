// Stand-in for AndroidPicker (cn.qqtheme.framework; not served on any registry): only what this app calls.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {
    private String provinceId;
    private final List<County> counties = new ArrayList<>();

    public City(String name) {
        super(name);
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<County> getCounties() {
        return counties;
    }
}
