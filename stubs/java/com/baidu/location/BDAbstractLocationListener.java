// Stand-in for the Baidu location SDK (com.baidu.location, not served on Maven Central): the
// listener the app's LocationManager extends.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
