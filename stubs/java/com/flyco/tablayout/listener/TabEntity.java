// Stand-in for FlycoTabLayout (com.flyco.tablayout; the build on Maven Central, io.github.h07000223:flycoTabLayout, lacks the forked members this app calls and needs androidx versions no registry here serves): only what this app calls.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout: its title and the id it stands for. */
public class TabEntity {
    private final String title;
    private final String id;

    public TabEntity(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTabTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
