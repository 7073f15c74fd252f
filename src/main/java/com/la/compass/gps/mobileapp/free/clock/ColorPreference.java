package com.la.compass.gps.mobileapp.free.clock;

import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;

// A list of colours ("#AARRGGBB") that stores the chosen colour as an int, as ClockActivity reads it.
public class ColorPreference extends ListPreference {

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Color.parseColor(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        int color = getPersistedInt(0);
        return color == 0 ? defaultReturnValue : String.format("#%08X", color);
    }
}
