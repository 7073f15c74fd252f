/*
 * Formats one moment, captured when the object is built, in several patterns for the clock. All
 * getters of one instance therefore agree, even across a minute boundary.
 */
package com.la.compass.gps.mobileapp.free.clock;

import java.text.SimpleDateFormat;
import java.util.Date;

// A snapshot of the time when it is made, formatted for the clock.
public class DateModel {

    private final Date now = new Date();

    private String format(String pattern) {
        // Builds a new formatter for each call, using the default locale and time zone; at
        // 14:05:09, HH:mm gives 14:05, hh:mm gives 02:05 and ss gives 09.
        return new SimpleDateFormat(pattern).format(now);
    }

    public String getDateString() {
        return format("dd MMM yyyy");
    }

    public String getToday() {
        return format("EEEE");
    }

    public String getShortTimeString() {
        return format("HH:mm");
    }

    public String getShortTimeString12() {
        return format("hh:mm");
    }

    public String getAmOrPm() {
        return format("a");
    }

    public String getSecondString() {
        return format("ss");
    }
}
