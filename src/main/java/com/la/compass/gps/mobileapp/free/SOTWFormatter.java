package com.la.compass.gps.mobileapp.free;

import android.content.Context;

/** Formats an azimuth as its rounded degrees and the nearest side of the world, e.g. "45° NE". */
public class SOTWFormatter {

    private static final String[] NAMES = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    public SOTWFormatter(Context context) {
    }

    public String format(float azimuth) {
        int degrees = Math.round(azimuth) % 360;
        return degrees + "° " + NAMES[Math.round(degrees / 45f) % 8];
    }
}
