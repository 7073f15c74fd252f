/*
 * Speedometer screen that exposes its text views and gauge as static fields, so a background
 * service can write readings into them. It also keeps a static reference to the live instance for
 * reset calls. onCreate binds every view, sets the two pause/resume buttons from the stored play
 * flag, records itself and starts ManualCounterService if it is not already running. onResume and
 * onPause tell NotificationCustom whether this screen is in front. onDestroy drops the static
 * reference only while it still points at this instance.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.la.compass.gps.mobileapp.free.R;

/** The speedometer screen, digital above analog; ManualCounterService writes the static views. */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so they keep pointing at this screen's views until the next onCreate rebinds them;
     * like any view, they may only be changed on the main thread.
     */
    public static TextView tvSpeed, tvSpeedShadow, tvSpeedUnit, tvMaxSpeed, tvMaxSpeedUnit, tvAvgSpeed,
            tvAvgSpeedUnit, tvDistanceCovered, tvDistanceUnit;
    public static TextView tvSpeedAn, tvAnalogUnit, analogMaxSpeed, analogAvgSpeed, tvDistanceCoveredAn;
    public static com.github.anastr.speedviewlib.SpeedView SpeedView;
    /**
     * Null before the first onCreate and after the current instance is destroyed; each new
     * instance overwrites it.
     */
    private static MainActivity jzzMainActivity_obj;
    Button btnPausePlay, btnPausePlayDigi;

    public static MainActivity getJzzMainActivity_obj() {
        return jzzMainActivity_obj;
    }

    /**
     * Scans the running services and matches on the full class name; on newer Android the list
     * holds only the app's own services, which is enough for this check.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_activity_main);
        tvSpeed = findViewById(R.id.tvSpeed);
        tvSpeedShadow = findViewById(R.id.tvSpeedShadow);
        tvSpeedUnit = findViewById(R.id.tvSpeedUnit);
        tvMaxSpeed = findViewById(R.id.tvMaxSpeed);
        tvMaxSpeedUnit = findViewById(R.id.tvMaxSpeedUnit);
        tvAvgSpeed = findViewById(R.id.tvAvgSpeed);
        tvAvgSpeedUnit = findViewById(R.id.tvAvgSpeedUnit);
        tvDistanceCovered = findViewById(R.id.tvDistanceCovered);
        tvDistanceUnit = findViewById(R.id.tvDistanceUnit);
        tvSpeedAn = findViewById(R.id.tvSpeedAn);
        tvAnalogUnit = findViewById(R.id.tvAnalogUnit);
        analogMaxSpeed = findViewById(R.id.analogMaxSpeed);
        analogAvgSpeed = findViewById(R.id.analogAvgSpeed);
        tvDistanceCoveredAn = findViewById(R.id.tvDistanceCoveredAn);
        SpeedView = findViewById(R.id.speedView);
        btnPausePlay = findViewById(R.id.btnPausePlay);
        btnPausePlayDigi = findViewById(R.id.btnPausePlayDigi);

        // Both buttons share one listener and the state lives in SharedPrefs, so the two labels
        // always agree and the state outlives the screen.
        final SharedPrefs prefs = new SharedPrefs(this);
        showPlayState(prefs.isPlay());
        View.OnClickListener pausePlay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag, then reads it back to set the labels.
                prefs.setIsPlay(!prefs.isPlay());
                showPlayState(prefs.isPlay());
            }
        };
        btnPausePlay.setOnClickListener(pausePlay);
        btnPausePlayDigi.setOnClickListener(pausePlay);

        // Set on every creation, so a recreated screen replaces the old reference.
        jzzMainActivity_obj = this;
        // Started only when absent, because startService on a running service would call its
        // onStartCommand again.
        if (!isMyServiceRunning(this, ManualCounterService.class)) {
            startService(new Intent(this, ManualCounterService.class));
        }
    }

    private void showPlayState(boolean play) {
        // A running counter shows Pause; a stopped one shows Resume.
        btnPausePlay.setText(play ? "Pause" : "Resume");
        btnPausePlayDigi.setText(play ? "Pause" : "Resume");
    }

    /**
     * Puts every reading back to zero and the gauge to 0. The two analog labels carry the current
     * unit, so each reads "0 " followed by ManualCounterService.unitType.
     */
    public void reset_tracking() {
        String unit = ManualCounterService.unitType;
        tvSpeed.setText("0");
        tvSpeedShadow.setText("8");
        tvMaxSpeed.setText("0");
        tvAvgSpeed.setText("0");
        tvDistanceCovered.setText("0");
        // The distance unit goes back to M whatever the speed unit is.
        tvDistanceUnit.setText("M");
        tvSpeedAn.setText("0");
        analogMaxSpeed.setText("0 " + unit);
        analogAvgSpeed.setText("0 " + unit);
        tvDistanceCoveredAn.setText("0");
        SpeedView.speedTo(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NotificationCustom sees true only while this screen is in front; onPause clears it.
        NotificationCustom.isMainOpen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationCustom.isMainOpen = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guard stops a late onDestroy of an old instance from clearing a newer instance's
        // reference.
        if (jzzMainActivity_obj == this) {
            jzzMainActivity_obj = null;
        }
    }
}
