// Stand-in for AndroidPicker (cn.qqtheme.framework; not served on any registry): only what this app calls.
package cn.qqtheme.framework.entity;

public class County extends Area {
    public County(String name) {
        super(name);
    }
}
