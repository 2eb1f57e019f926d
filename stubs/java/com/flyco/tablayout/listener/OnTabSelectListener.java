// Stand-in for FlycoTabLayout (com.flyco.tablayout; the build on Maven Central, io.github.h07000223:flycoTabLayout, lacks the forked members this app calls and needs androidx versions no registry here serves): only what this app calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tab was selected. */
    void onTabSelect(int position);

    /** The selected tab was tapped again. */
    void onTabReselect(int position);
}
