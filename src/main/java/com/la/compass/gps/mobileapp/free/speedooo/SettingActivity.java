/*
 * Settings for the speedometer: a radio group for the speed unit, plus switches for showing speed
 * in the notification and for tracking on the map. Each choice is saved through SharedPrefs when
 * it changes. The unit is also written straight into ManualCounterService's static unitType, so a
 * running service picks it up without rereading preferences.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.la.compass.gps.mobileapp.free.R;

/** The speedometer's settings; opened with alarm=clicked from the alarm notification it stops the alarm. */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_activity_setting);
        final SharedPrefs prefs = new SharedPrefs(this);
        // The constant comes first in equals, so a missing extra (null) counts as not clicked.
        if ("clicked".equals(getIntent().getStringExtra("alarm"))) {
            ManualCounterService.stopBeep();
            // Also turned off in preferences, so the alarm setting reads as off once the beep is
            // stopped.
            prefs.setSpeedAlarm(false);
        }

        // The radio buttons' texts are the unit names updateUI knows.
        final RadioGroup unitGroup = findViewById(R.id.unitGroup);
        // Checks the button whose label matches the current unit before the listener exists, so
        // this initial check saves nothing; if no label matches, no button is checked.
        for (int i = 0; i < unitGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) unitGroup.getChildAt(i);
            if (button.getText().toString().equals(ManualCounterService.unitType)) {
                unitGroup.check(button.getId());
            }
        }
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the newly checked button; its label text is the unit, so labels
                // must match the unit strings the service compares.
                ManualCounterService.unitType = ((RadioButton) findViewById(checkedId)).getText().toString();
                prefs.setSericeUnitType(ManualCounterService.unitType);
            }
        });

        CompoundButton speedInNotification = findViewById(R.id.switchSpeedNotification);
        // Restored before the listener is attached, so setting the saved value does not write it
        // back.
        speedInNotification.setChecked(prefs.getServiceSpeedInNotification());
        speedInNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setServiceSpeedInNotification(isChecked);
            }
        });
        CompoundButton trackingOnMap = findViewById(R.id.switchTrackingOnMap);
        // Same order as above: restore first, then listen, so only user changes are saved.
        trackingOnMap.setChecked(prefs.getTrackingOnMap());
        trackingOnMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setTrackingOnMap(isChecked);
            }
        });
    }
}
