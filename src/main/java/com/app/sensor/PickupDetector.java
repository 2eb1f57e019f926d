/*
 * Turns proximity-sensor readings into a near/far flag and passes it to an optional listener. The
 * constructor looks up the device's default proximity sensor, and each event that reaches
 * sensorListener updates proximityNear and reports it.
 */
package com.app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class PickupDetector {

    private SensorManager sensorManager;
    private boolean proximityNear;
    private Sensor proximitySensor;

    private PickupListener listener;

    public interface PickupListener {
        void onPickupChanged(boolean pickup);
    }


    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float sensorValue = event.values[0];
            // Near means below the sensor's maximum range: with a maximum of 5.0, a reading of 0.0
            // gives true and 5.0 gives false.
            proximityNear = sensorValue < event.sensor.getMaximumRange();
            Log.i("sz", proximityNear + "");
            if (listener != null) {
                listener.onPickupChanged(proximityNear);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    public PickupDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

}
