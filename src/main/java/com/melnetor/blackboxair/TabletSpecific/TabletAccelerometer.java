/*
 * Turns accelerometer readings into roll and pitch angles in degrees, keeping both the latest raw
 * values and smoothed values from one AverageValue per axis. start resets the averages and
 * registers the listener; each reading then updates the four angles and runs the onUpdate
 * callback, and finish unregisters the listener. Both start and finish do nothing when no sensor
 * service was found.
 */
package com.melnetor.blackboxair.TabletSpecific;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melnetor.blackboxair.utils.AverageValue;

public class TabletAccelerometer {

    SensorManager sensorManager;
    private Runnable onUpdate;

    private double rawPitch;
    private double rawRoll;
    private double pitch;
    private double roll;

    private float[] rawAccelerometerSensorValues = new float[3];

    private AverageValue averagePitch = new AverageValue(10);
    private AverageValue averageRoll = new AverageValue(10);

    public TabletAccelerometer(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(Runnable onUpdate) {
        if (sensorManager == null)
            return;

        this.onUpdate = onUpdate;
        averagePitch.Reset();
        averageRoll.Reset();

        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void finish() {
        if (sensorManager == null)
            return;

        sensorManager.unregisterListener(sensorEventListener);
    }

    SensorEventListener sensorEventListener =
            new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {

                    // Copied because SensorEvent objects and their values array can be reused by
                    // the framework after this call returns.
                    rawAccelerometerSensorValues = sensorEvent.values.clone();

                    // 57.3 approximates degrees per radian. Flat on a table, (0, 0, 9.81) gives
                    // roll 0 and pitch 0; on its side, (0, 9.81, 0) gives roll atan2(9.81, 0) = 90
                    // degrees.
                    double rX = rawAccelerometerSensorValues[0];
                    double rY = rawAccelerometerSensorValues[1];
                    double rZ = rawAccelerometerSensorValues[2];

                    // Converts the gravity vector values to roll and pitch in degrees.
                    rawRoll = Math.atan2(rY , rZ) * 57.3; // roll
                    rawPitch = Math.atan2(-rX, Math.sqrt( rY * rY + rZ * rZ)) * 57.3; // pitch

                    roll = averageRoll.GetAverage(rawRoll);
                    pitch = averagePitch.GetAverage(rawPitch);

                    // The callback runs after all four fields are updated, so it reads a matching
                    // set.
                    if (onUpdate != null)
                        onUpdate.run();
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            };


    public double getRawPitch() {
        return rawPitch;
    }
    public double getRawRoll() {
        return rawRoll;
    }
    public double getPitch() {
        return pitch;
    }
    public double getRoll() {
        return roll;
    }
}
