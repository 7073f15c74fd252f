/*
 * Screen for setting a speed alarm. It shows the stored limit and offers three unit buttons, where
 * the selected one takes the highlight color and the others turn white. On save it stores the
 * limit and unit, starts ManualCounterService if it is not running, turns the alarm flag on and
 * closes. It also loads a banner ad and an interstitial; back navigation opens FirstActivity and
 * shows the interstitial if one has loaded.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.la.compass.gps.mobileapp.free.R;
import com.la.compass.gps.mobileapp.free.speedooo.localUtil.Utility;

public class SpeedAlarmActivity extends AppCompatActivity {

    EditText speedLimitEt;
    SharedPrefs prefs;

    /**
     * Label of the selected unit button. Save stores a unit only when this label equals one of the
     * Utility constants, and otherwise leaves the stored unit unchanged.
     */
    String unit = "Kmph";
    InterstitialAd mInterstitialAd;

    public void setUpSpeedAlarm() {
        final Button btnOk = findViewById(R.id.btn_save_settings);
        final Button btnKmph, btnMph, btnKnots;
        btnKmph = findViewById(R.id.btn_km);
        btnMph = findViewById(R.id.btn_mp);
        btnKnots = findViewById(R.id.btn_not);

        prefs = new SharedPrefs(this);
        // Preselects from the stored unit; any stored value other than KMPH or MPH is shown as
        // knots.
        if (prefs.getSpeedLimitUnit().equals(Utility.KMPH)) {
            unit = "Kmph";
            btnKmph.setTextColor(getResources().getColor(R.color.colorButtonText));
            btnMph.setTextColor(getResources().getColor(R.color.white));
            btnKnots.setTextColor(getResources().getColor(R.color.white));
        } else if (prefs.getSpeedLimitUnit().equals(Utility.MPH)) {
            unit = "Mph";
            btnMph.setTextColor(getResources().getColor(R.color.colorButtonText));
            btnKmph.setTextColor(getResources().getColor(R.color.white));
            btnKnots.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnKnots.setTextColor(getResources().getColor(R.color.colorButtonText));
            btnKmph.setTextColor(getResources().getColor(R.color.white));
            btnMph.setTextColor(getResources().getColor(R.color.white));
            unit = "Knot";
        }

        // Each unit button only changes the in-memory label and colors; nothing is stored until
        // the save button is pressed.
        btnKmph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unit = "Kmph";
                btnKmph.setTextColor(getResources().getColor(R.color.colorButtonText));
                btnMph.setTextColor(getResources().getColor(R.color.white));
                btnKnots.setTextColor(getResources().getColor(R.color.white));
            }
        });
        btnMph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               unit = "Mph";
                btnMph.setTextColor(getResources().getColor(R.color.colorButtonText));
                btnKmph.setTextColor(getResources().getColor(R.color.white));
                btnKnots.setTextColor(getResources().getColor(R.color.white));
                }

        });
        btnKnots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unit = "Knot";
                btnKnots.setTextColor(getResources().getColor(R.color.colorButtonText));
                btnKmph.setTextColor(getResources().getColor(R.color.white));
                btnMph.setTextColor(getResources().getColor(R.color.white));
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects blank input, a literal "0" and a number too large for an int; other text
                // goes to Integer.parseInt without its surrounding spaces.
                if(!speedLimitEt.getText().toString().trim().equals("")
                        &&!speedLimitEt.getText().toString().trim().equals("0")
                        &&speedLimitEt.getText().toString().trim().length()>0){
                    int speedLimit;
                    try {
                        speedLimit=Integer.parseInt(speedLimitEt.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    prefs.setSpeedLimit(speedLimit);
                    // Maps the selected label onto the matching Utility constant before storing
                    // it.
                    if(unit.equals(Utility.KMPH)){
                        prefs.setSpeedLimitUnit(Utility.KMPH);
                    }else if(unit.equals(Utility.MPH)){
                        prefs.setSpeedLimitUnit(Utility.MPH);
                    }else if(unit.equals(Utility.KNOT)){
                        prefs.setSpeedLimitUnit(Utility.KNOT);
                    }
                    // Starts the counter service only when it is not already running, so an
                    // existing session keeps going.
                    if(! MainActivity.isMyServiceRunning(SpeedAlarmActivity.this, ManualCounterService.class)){
                        startService(new Intent(SpeedAlarmActivity.this, ManualCounterService.class));
                    }
                    // The alarm flag is turned on last, after the limit and unit it depends on
                    // have been committed.
                    prefs.setSpeedAlarm(true);
                    Utility.Toast(SpeedAlarmActivity.this, "Speed alarm has been set");
                    finish();
                }

            }
        });
    }
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_edit_speed_alarm_testing);

            speedLimitEt=findViewById(R.id.speedLimitEt);
            prefs=new SharedPrefs(this);
            // Shows the stored limit, which is 70 before any save.
            speedLimitEt.setText(""+prefs.getSpeedLimit());
        setUpSpeedAlarm();
        AdView_func();

        InterstitialAdmob();

    }
    public void AdView_func() {
        AdView mAdView = findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Both listener callbacks are empty, so load results have no effect on the screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }


        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // FirstActivity is started before this screen finishes, and the interstitial, if ready, is
        // shown on top of it.
        startActivity(new Intent(SpeedAlarmActivity.this, FirstActivity.class));

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        finish();
    }
    public void InterstitialAdmob()
    {
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));

        // Reloading after each close keeps an ad ready for the next back press.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {


                requestNewInterstitial();

            }
        });

        requestNewInterstitial();

    }
    /**
     * Each call starts a fresh load; isLoaded stays false until it completes.
     */
    public void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
}
