// Stand-in for FlycoTabLayout (com.flyco.tablayout; not served on any registry): only what this app calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tab was selected. */
    void onTabSelect(int position);

    /** The selected tab was tapped again. */
    void onTabReselect(int position);
}
