/*
 * Small static helpers for the speedometer: a fixed logcat tag, the current date and time as
 * strings in the default locale, and a short toast.
 */
package com.la.compass.gps.mobileapp.free.speedooo.localUtil;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {
    // Units of the speed alarm, as SpeedAlarmActivity labels them
    public static final String KMPH = "Kmph";
    public static final String MPH = "Mph";
    public static final String KNOT = "Knot";

    public static void logCatMsg(String msg) {
        // Every message uses one tag, so logcat can filter them together.
        Log.i("GpsSpeedometer", msg);
    }

    public static String getCurrentDate() {
        // Day and month always have two digits, separated by dashes and followed by the four-digit
        // year.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentTime() {
        // 24-hour clock, so 2:05:09 in the afternoon gives 14:05:09.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static void Toast(Context context, String msg) {
        // Toasts must be shown from a thread with a Looper, normally the main thread.
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
