/*
 * Loads the clock's preference screen from the clock_settings XML; the framework saves each choice
 * in the default shared preferences.
 */
package com.la.compass.gps.mobileapp.free.clock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.la.compass.gps.mobileapp.free.R;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.clock_settings);
    }
}
