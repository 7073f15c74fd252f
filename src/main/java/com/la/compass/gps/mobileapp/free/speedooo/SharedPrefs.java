/*
 * Typed getters and setters over one private preferences file; each setter commits synchronously
 * before returning. Defaults apply when a key was never written: speed limit 70, unit KMPH, play
 * true, and notification and alarm flags false. The tracking summary getters fall back to the
 * current static values in ManualCounterService, read at call time. The history is one JSON string
 * under "list", and its getter returns null when it is absent.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import android.content.Context;
import android.content.SharedPreferences;

import com.la.compass.gps.mobileapp.free.speedooo.localUtil.Utility;

public class SharedPrefs {
    SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every setter; each setter commits its own
     * single change.
     */
    SharedPreferences.Editor editor;

    public boolean getFirstTerm() {
        return prefs.getBoolean("isprivacyview", false);
    }

    public void setFirstTerm(boolean firstTerm) {
        editor.putBoolean("isprivacyview", firstTerm);
        editor.commit();
    }


    public boolean getServiceSpeedInNotification() {
        return prefs.getBoolean("notificationServiceSpeed", false);
    }

    public void setServiceSpeedInNotification(boolean speedInNotification) {
        editor.putBoolean("notificationServiceSpeed", speedInNotification);
        editor.commit();
    }



    public void setSpeedInNotification(boolean speedInNotification) {
        editor.putBoolean("notificationSpeed", speedInNotification);
        editor.commit();
    }

    public boolean isSpeedInNotification() {
        return prefs.getBoolean("notificationSpeed", false);
    }

    public void setSpeedLimit(int speedLimit) {
        editor.putInt("speedLimit", speedLimit);
        editor.commit();
    }

    public int getSpeedLimit() {
        return prefs.getInt("speedLimit", 70);
    }


    public void setSpeedLimitUnit(String SpeedLimitUnit) {
        editor.putString("SpeedLimitUnit", SpeedLimitUnit);
        editor.commit();
    }

    public String getSpeedLimitUnit() {
        return prefs.getString("SpeedLimitUnit", Utility.KMPH);
    }

    public boolean getTrackingOnMap() {
        return prefs.getBoolean("trackingOnMap", false);
    }

    public void setTrackingOnMap(boolean trackingOnMap) {
        editor.putBoolean("trackingOnMap", trackingOnMap);
        editor.commit();
    }
    public void setIsPlay(boolean isplay) {
        editor.putBoolean("isplay", isplay);
        editor.commit();
    }

    public boolean isPlay(){
        return prefs.getBoolean("isplay", true);
    }
    public void setSericeAvgSpeed(String serviceSpeed) {
        editor.putString("SericeAvgSpeed", serviceSpeed);
        editor.commit();
    }

    public String getSericeAvgSpeed() {
        // Default is the service's static average at call time turned into text, so before any
        // write it tracks the live value.
        return prefs.getString("SericeAvgSpeed", ManualCounterService.avgSpeed + "");
    }


    public void setSericeMaxSpeed(String serviceSpeed) {
        editor.putString("SericeMaxSpeed", serviceSpeed);
        editor.commit();
    }

    public String getSericeMaxSpeed() {
        return prefs.getString("SericeMaxSpeed", ManualCounterService.maxSpeed + "");
    }

    public void setSericeTotalTime(String timeTotal) {
        editor.putString("SericeTotalTime", timeTotal);
        editor.commit();
    }



    public void setSericeUnitType(String unitType) {
        editor.putString("SericeUnitType", unitType);
        editor.commit();
    }

    public String getSericeUnitType() {
        return prefs.getString("SericeUnitType", ManualCounterService.unitType);
    }


    public String getSericeTotalTime() {
        // Default falls back to the service's current total time result until a value is committed
        // here.
        return prefs.getString("SericeTotalTime", ManualCounterService.totalTimeResult);
    }


    public void setSericeDistanceCovered(String serviceSpeed) {
        editor.putString("SericeDistanceCovered", serviceSpeed);
        editor.commit();
    }

    public String getSericeDistanceCovered() {
        return prefs.getString("SericeDistanceCovered", ManualCounterService.coveredDistance);
    }


    public void setHistoryList(String historyList) {
        editor.putString("list", historyList);
        editor.commit();
    }

    public String getHistoryList() {
        // The null default lets callers tell "never saved" apart from a stored empty string.
        return prefs.getString("list", null);
    }
    public SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("GpsSpeedometerJZZ", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setSpeedAlarm(boolean speedAlarm) {
        editor.putBoolean("speedAlarm", speedAlarm);
        editor.commit();
    }

    public boolean isSpeedAlarmActive(){
        return prefs.getBoolean("speedAlarm", false);
    }

}
