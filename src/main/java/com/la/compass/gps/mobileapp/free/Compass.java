/*
 * Turns accelerometer and magnetometer readings into a compass heading for one listener. start
 * registers this object for both sensors, or calls noSensor instead when either default sensor is
 * absent, so setListener must come first for that call to reach anyone. onSensorChanged keeps the
 * latest copy of each reading and passes every magnetometer reading straight on. Once both
 * readings exist, it builds a rotation matrix and reports the azimuth in degrees. stop unregisters
 * both sensors in one call.
 */
package com.la.compass.gps.mobileapp.free;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Compass implements SensorEventListener {

    public interface CompassListener {
        void onNewAzimuth(float azimuth);

        void onNewMagnet(float[] values);

        void noSensor();
    }

    private CompassListener listener;
    private SensorManager sensorManager;
    private Sensor gsensor;
    private Sensor msensor;
    /**
     * Latest readings; each stays null until its first event arrives, and until both are set no
     * azimuth is reported.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(CompassListener l) {
        listener = l;
    }

    public void start() {
        if (gsensor == null || msensor == null) {
            if (listener != null) {
                listener.noSensor();
            }
            return;
        }
        sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Without a listener the event is dropped entirely, so readings received before
        // setListener are not kept.
        if (listener == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the framework may reuse the event's values array for later events.
            mGravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();
            listener.onNewMagnet(mGeomagnetic);
        }
        if (mGravity == null || mGeomagnetic == null) {
            return;
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings cannot give a matrix, for example in
        // free fall, and then no azimuth is sent.
        if (SensorManager.getRotationMatrix(r, null, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(r, orientation);
            float azimuth = (float) Math.toDegrees(orientation[0]);
            // getOrientation gives -180 to 180 degrees, so adding 360 and taking the remainder
            // maps -90 to 270 while 45 stays 45.
            listener.onNewAzimuth((azimuth + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
