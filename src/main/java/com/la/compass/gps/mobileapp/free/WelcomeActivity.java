/*
 * Start menu with three buttons that open the compass, the speedometer home and the clock. One
 * click listener switches on the view id for all three buttons. Back shows the exit dialog instead
 * of closing the screen. A true restart extra makes onCreate open the compass at once, leaving
 * this screen beneath it.
 */
package com.la.compass.gps.mobileapp.free;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.la.compass.gps.mobileapp.free.Util.utils;
import com.la.compass.gps.mobileapp.free.clock.ClockActivity;
import com.la.compass.gps.mobileapp.free.speedooo.FirstActivity;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.welcome_compass).setOnClickListener(this);
        findViewById(R.id.welcome_speedometer).setOnClickListener(this);
        findViewById(R.id.welcome_clock).setOnClickListener(this);

        // CompassAdapter comes back here after a dial is chosen: go straight to the compass.
        if (getIntent().getBooleanExtra("restart", false)) {
            startActivity(new Intent(this, CompActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.welcome_compass:
                startActivity(new Intent(this, CompActivity.class));
                break;
            case R.id.welcome_speedometer:
                startActivity(new Intent(this, FirstActivity.class));
                break;
            case R.id.welcome_clock:
                startActivity(new Intent(this, ClockActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back alone does not finish this screen; only the dialog's choices can.
        utils.showExitDialog(this);
    }
}
