package com.app.model;

import android.content.Context;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位
 */
public class LocationManager extends BDAbstractLocationListener {

    /**
     * Sentinel for a failed fix. A location is discarded only when both latitude and longitude
     * equal it.
     */
    private static final double GET_LOCATION_FAIL = Double.MIN_VALUE;
    /**
     * 间隔
     */
    private static final int SCAN_TIME = 5 * 60 * 1000;
    public LocationClient mLocationClient = null;
    private Context context = null;
    private RequestDataCallback<Location> dataCallback = null;

    public LocationManager(Context context) {
        this.context = context;
    }


    /**
     * Any running client is stopped first, and stop() nulls it, so a fresh client is built on
     * every start. The latest callback replaces any earlier one.
     */
    public synchronized void start(RequestDataCallback<Location> dataCallback) {
        this.dataCallback = dataCallback;
        stop();
        try {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(context);
            }
            // 定位参数配置
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.Yo0("bd09ll");
            option.Yo0(3000);
            option.Yo0(true);
            option.ub4(true);
            option.bx3(false);
            option.xI2(true);
            option.Ds8(true);
            option.ub4(true);
            option.MJ6(true);
            option.xk7(false);
            option.tl1(true);
            option.CP5(false);
            // SCAN_TIME is 5 * 60 * 1000 = 300000 ms.
            option.Yo0(SCAN_TIME);
            mLocationClient.setLocOption(option);
            mLocationClient.Yo0(this);
            mLocationClient.Yo0();
            MLog.i("location", "start baidu location");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.tl1();
            mLocationClient.tl1(this);
            mLocationClient = null;
        }


    }

    /**
     * Handles the first valid fix only. It stops the client, publishes the location to RuntimeData
     * and updates the shared timestamp.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        MLog.i("location", "Latitude:" + location.ub4()
                + " Longitude:" + location.CP5() + "street:" + location.Ov11());
        if (location.CP5() == GET_LOCATION_FAIL
                && location.ub4() == GET_LOCATION_FAIL) {
            return;
        }
        stop();
        Location l = new Location(location.CP5(),
                location.ub4(), location.IZ12());
        l.setAddrStr(location.Ov11());
        RuntimeData.getInstance().updateLocation(l);
        Location.LATEST_UPDATE_TIME = System.currentTimeMillis();
        // The callback is one-shot and is cleared after it is delivered, so a later fix will not
        // call it again.
        if (dataCallback != null) {
            dataCallback.dataCallback(l);
            dataCallback = null;
        }

    }
}
