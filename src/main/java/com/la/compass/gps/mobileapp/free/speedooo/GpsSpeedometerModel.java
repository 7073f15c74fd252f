/*
 * Plain holder with setters only. Values come in as already formatted strings, so number
 * formatting and unit conversion happen before a setter is called.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/** One saved track, stored as JSON (Gson) in the history list. */
public class GpsSpeedometerModel {
    /**
     * speedUnit is stored beside the speeds, so the numbers are read in the unit that was active
     * when the track was saved.
     */
    private String avgSpeed, maxSpeed, date, distance, timeExecution, speedUnit, trackingName;
    /**
     * Route points in recording order; the caller's list is stored by reference, so later changes
     * to it show up here.
     */
    private ArrayList<LatLng> latLngList;

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTimeExecution(String timeExecution) {
        this.timeExecution = timeExecution;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public void setTrackingName(String trackingName) {
        this.trackingName = trackingName;
    }

    public void setLatLngList(ArrayList<LatLng> latLngList) {
        this.latLngList = latLngList;
    }
}
