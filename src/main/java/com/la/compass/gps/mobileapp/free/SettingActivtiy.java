/*
 * Two switches show or hide the coordinates and the address on the compass screen, and each is
 * written to preferences as soon as it is flipped. Back opens a fresh CompActivity and closes this
 * screen.
 */
package com.la.compass.gps.mobileapp.free;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.la.compass.gps.mobileapp.free.Util.utils;

public class SettingActivtiy extends AppCompatActivity {

    utils helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        helper = new utils(this);
        bindSwitch(R.id.setting_coordinates_switch, "switch_Value");
        bindSwitch(R.id.setting_address_switch, "Switch_location");
    }

    // 1 shows and 2 hides, as CompActivity reads them; unset (0) counts as shown.
    private void bindSwitch(int id, final String key) {
        Switch s = findViewById(id);
        // The switch is checked for stored values 1 and 0 and unchecked only for 2.
        s.setChecked(helper.getIntFrompref(key) != 2);
        // The listener is attached after setChecked, so restoring the stored value does not write
        // it back.
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is saved on every flip, so the choice survives however the user leaves
                // the screen.
                helper.saveInPref(key, isChecked ? 1 : 2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // CompActivity finished itself when it opened this screen.
        startActivity(new Intent(this, CompActivity.class));
        // Finishing here keeps only the new compass screen on the stack.
        finish();
    }
}
