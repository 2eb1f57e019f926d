/*
 * Requests a position fix from the location SDK and hands it to a caller. start replaces any
 * running client, then configures and starts a fresh one with this object as its listener.
 * onReceiveLocation drops null or failed fixes, stops the client, publishes the fix to RuntimeData
 * and stamps Location.LATEST_UPDATE_TIME. It then calls the stored callback once and clears it.
 */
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
     * Sentinel compared against both coordinates to detect a failed fix.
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


    public synchronized void start(RequestDataCallback<Location> dataCallback) {
        this.dataCallback = dataCallback;
        // stop nulls the client, so a new LocationClient is always built below.
        stop();
        try {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(context);
            }
            // 定位参数配置
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Coordinates come back in the bd09ll system and are passed on unchanged.
            option.setCoorType("bd09ll");
            option.setScanSpan(3000);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(false);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.setOpenGps(true);
            option.setIgnoreKillProcess(true);
            option.SetIgnoreCacheException(false);
            option.setIsNeedAltitude(true);
            option.setEnableSimulateGps(false);
            // This later call overrides the 3000 ms span above, so the client scans every 300000
            // ms.
            option.setScanSpan(SCAN_TIME);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(this);
            mLocationClient.start();
            MLog.i("location", "start baidu location");
        } catch (Exception e) {
            // A setup failure is only printed, and the stored callback is not called.
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(this);
            // After unregistering, the client is dropped so the next start creates a new one.
            mLocationClient = null;
        }


    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        MLog.i("location", "Latitude:" + location.getLatitude()
                + " Longitude:" + location.getLongitude() + "street:" + location.getAddrStr());
        // Only when both coordinates equal the sentinel is the fix treated as failed; the client
        // keeps running and waits for the next fix.
        if (location.getLongitude() == GET_LOCATION_FAIL
                && location.getLatitude() == GET_LOCATION_FAIL) {
            return;
        }
        stop();
        Location l = new Location(location.getLongitude(),
                location.getLatitude(), location.getCity());
        l.setAddrStr(location.getAddrStr());
        RuntimeData.getInstance().updateLocation(l);
        Location.LATEST_UPDATE_TIME = System.currentTimeMillis();
        if (dataCallback != null) {
            dataCallback.dataCallback(l);
            // Clearing the callback means each start delivers at most one result.
            dataCallback = null;
        }

    }
}
