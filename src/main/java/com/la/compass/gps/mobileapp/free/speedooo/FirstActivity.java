/*
 * Menu for the speedometer with four buttons that open the speed display, the tracking map, the
 * speed alarm and its settings, all handled by one click listener. On creation it asks for fine
 * location if that is not granted yet. No result callback is overridden, so the menu behaves the
 * same whether the user grants or refuses.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.la.compass.gps.mobileapp.free.R;

/** The speedometer's home. */
public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_activity_first);
        findViewById(R.id.btnSpeedometer).setOnClickListener(this);
        findViewById(R.id.btnMap).setOnClickListener(this);
        findViewById(R.id.btnSpeedAlarm).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
        // ManualCounterService asks for GPS fixes, which needs this permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Nothing in this class reads request code 1 back.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.btnSpeedometer:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btnMap:
                startActivity(new Intent(this, MapActivity.class));
                break;
            case R.id.btnSpeedAlarm:
                startActivity(new Intent(this, SpeedAlarmActivity.class));
                break;
            case R.id.btnSettings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }
}
