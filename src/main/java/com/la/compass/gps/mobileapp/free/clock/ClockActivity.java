/*
 * Shows a full-screen desk clock, digital or analog, with optional seconds, 12- or 24-hour format,
 * date, weekday and battery level, all styled from the default shared preferences. onCreate wires
 * the views and starts a Timer whose background ticks reach updateTime once a second through a
 * main-thread Handler. onStart rereads every preference and restyles the views, so changed
 * settings apply on return. onResume and onPause pair up the battery receiver and the screen wake
 * lock, and onDestroy stops the timer.
 */
package com.la.compass.gps.mobileapp.free.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AnalogClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.la.compass.gps.mobileapp.free.App;
import com.la.compass.gps.mobileapp.free.R;

import java.util.Timer;
import java.util.TimerTask;

public class ClockActivity extends AppCompatActivity implements Handler.Callback, View.OnClickListener{

    /**
     * These initial values hold only until onStart reads the preferences, and there show24
     * defaults to false, not true.
     */
    boolean showSeconds = true;
    boolean show24 = true;
    boolean showDate = true;
    int backgroundColor;
    int textColor;
    String textSize;
    String textFont;
    boolean nightMode = false;
    boolean keepScreenOn = true;
    boolean showBatteryLevel = true;
    boolean showAnalog = false;
    boolean isBold = false;
    FrameLayout frameLayout;

    private TextView tv_time;
    private TextView tv_date;
    private TextView tv_day;
    private TextView tv_amOrPm;
    private TextView tv_seconds;
    private TextView tv_battery;
    private ImageView settingsIcon;

    AnalogClock analogClock;
    SharedPreferences sharedPreferences;

    private Handler handler;
    /**
     * Message code sent by the timer task and checked in handleMessage.
     */
    private static final int UPDATE_TIME = 100;
    private Timer timer;
    /**
     * Created in onCreate, acquired in onResume only when keepScreenOn is set, and released in
     * onPause if held.
     */
    private PowerManager.WakeLock wakeLock = null;

    ConstraintLayout rootLayout;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_clock);
        tv_time = findViewById(R.id.tv_time);
        tv_date = findViewById(R.id.tv_date);
        tv_day = findViewById(R.id.tv_day);
        tv_amOrPm = findViewById(R.id.tv_amOrPm);
        tv_seconds = findViewById(R.id.tv_seconds);
        tv_battery = findViewById(R.id.tv_battery);
        analogClock = findViewById(R.id.analogClock);
        frameLayout = findViewById(R.id.frameLayout);
        settingsIcon = findViewById(R.id.imageView2);

        // The settings icon starts visible and hides after 5 seconds; onClick brings it back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                settingsIcon.setVisibility(View.INVISIBLE);
            }
        }, 5000);

        rootLayout = findViewById(R.id.rel_main);
        rootLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        tv_time.setOnClickListener(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ClockActivity.this);

        // Built on the UI thread with this activity as its callback, so messages sent from the
        // timer thread run handleMessage on the UI thread.
        handler = new Handler(this);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "clock:Clock");

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer threads can't touch views, so each tick is posted to the main-thread
                // handler.
                handler.sendEmptyMessage(UPDATE_TIME);
            }
        };
        // The first tick comes after 1 second and then every 1000 ms; each tick reads the current
        // time afresh, so any scheduling drift does not build up on screen.
        timer.schedule(timerTask, 1000, 1000);

        // The receiver is only created here; it is registered in onResume.
        mReceiver = new BatteryBroadcastReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The preferences are read in onStart rather than onCreate, so returning from an activity
        // that covered this one applies any new values.
        showSeconds = sharedPreferences.getBoolean("show_seconds", true);
        show24 = sharedPreferences.getBoolean("format_24", false);
        // A value of 0 here means no saved colour, and the checks below then leave the layout's
        // own colours in place; a saved colour that is exactly 0 is treated the same way.
        backgroundColor = sharedPreferences.getInt("background_color", 0);
        textColor = sharedPreferences.getInt("text_color", 0);
        showDate = sharedPreferences.getBoolean("date_hide_show", true);
        // The size is stored as a string and parsed with Float.parseFloat below, so a non-numeric
        // value throws.
        textSize = sharedPreferences.getString("pref_text_size", "180");
        textFont = sharedPreferences.getString("pref_text_font","ds_digi.ttf");
        nightMode = sharedPreferences.getBoolean("night_mode", false); 
        keepScreenOn = sharedPreferences.getBoolean("keep_screen_on", true);
        showBatteryLevel = sharedPreferences.getBoolean("show_bat_level", true);
        showAnalog = sharedPreferences.getBoolean("analog", false);
        isBold = sharedPreferences.getBoolean("bold", false);

        Log.i("ClockActivity", "back "+backgroundColor+" : text "+textColor);

        Typeface typeface;

        // Both branches load the same font from assets/fonts/; only the bold style differs.
        if (isBold){
            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + textFont);
            tv_time.setTypeface(typeface, Typeface.BOLD);
            tv_date.setTypeface(typeface, Typeface.BOLD);
            tv_day.setTypeface(typeface, Typeface.BOLD);
            tv_amOrPm.setTypeface(typeface, Typeface.BOLD);
            tv_seconds.setTypeface(typeface, Typeface.BOLD);
            tv_battery.setTypeface(typeface, Typeface.BOLD);

        }else{
            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + textFont);
            tv_time.setTypeface(typeface);
            tv_date.setTypeface(typeface);
            tv_day.setTypeface(typeface);
            tv_amOrPm.setTypeface(typeface);
            tv_seconds.setTypeface(typeface);
            tv_battery.setTypeface(typeface);

        }

        if (tv_time!=null){
            // Sizes are in sp, and the seconds use a third of the main size: "180" gives 180 for
            // the time and 60 for the seconds.
            float s = Float.parseFloat(textSize);
            tv_time.setTextSize(s);

            tv_seconds.setTextSize(s / 3);
        }


        if (backgroundColor!=0)
            rootLayout.setBackgroundColor(backgroundColor);
        if (textColor!=0){
            tv_date.setTextColor(textColor);
            tv_day.setTextColor(textColor);
            tv_time.setTextColor(textColor);
            tv_amOrPm.setTextColor(textColor);
            tv_seconds.setTextColor(textColor);
            tv_battery.setTextColor(textColor);
        }

        // The else branch restores full opacity, so turning night mode off takes effect the next
        // time the activity starts.
        if (nightMode){
            tv_date.setAlpha(0.5f);
            tv_day.setAlpha(0.5f);
            tv_time.setAlpha(0.5f);
            tv_amOrPm.setAlpha(0.5f);
            tv_seconds.setAlpha(0.5f);
            tv_battery.setAlpha(0.5f);
        }else {
            tv_date.setAlpha(1f);
            tv_day.setAlpha(1f);
            tv_time.setAlpha(1f);
            tv_amOrPm.setAlpha(1f);
            tv_seconds.setAlpha(1f);
            tv_battery.setAlpha(1f);
        }

        // Analog mode hides only the digital time parts; the date, weekday and battery stay as
        // configured.
        if (showAnalog){
            tv_time.setVisibility(View.GONE);
            tv_seconds.setVisibility(View.GONE);
            tv_amOrPm.setVisibility(View.GONE);
            analogClock.setVisibility(View.VISIBLE);
        }else {
            tv_time.setVisibility(View.VISIBLE);
            analogClock.setVisibility(View.GONE);
            tv_seconds.setVisibility(View.VISIBLE);
            tv_amOrPm.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once.
        // It is registered here because onPause unregisters it.
        if (showBatteryLevel)
            registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        else
            tv_battery.setText("");

        if (keepScreenOn){
            // HIDE_NAVIGATION without an immersive flag lasts only until the user touches the
            // screen, after which the system shows the bar again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // The lock is acquired without a timeout and holds until onPause releases it; each
            // resume acquires once and each pause releases once.
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        // When showBatteryLevel was off, the receiver was never registered and unregisterReceiver
        // throws IllegalArgumentException; the empty catch absorbs that.
        try {
            unregisterReceiver(mReceiver);
        }catch (Exception e){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread, so ticks no longer post to the handler once the
        // activity is destroyed.
        timer.cancel();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == UPDATE_TIME){
            updateTime();
        }

        // Returning true for every message marks it as handled.
        return true;
    }

    private void updateTime() {

        DateModel dateModel = new DateModel();

        String date = dateModel.getDateString();
        String day = dateModel.getToday();
        String hourMinute;
        String second;

        // In 24-hour mode the AM/PM view is cleared, not hidden.
        if (show24){
            hourMinute = dateModel.getShortTimeString();
            tv_amOrPm.setText("");
        }else{
            hourMinute = dateModel.getShortTimeString12();
            tv_amOrPm.setText(dateModel.getAmOrPm());
        }

        if (showSeconds){
            second = dateModel.getSecondString();
        }else {
            second = "";
        }

        // Puts a space before every digit 1, then drops a leading space: "10:15" becomes " 10: 15"
        // and then "10: 15".
        hourMinute = hourMinute.replace("1", " 1");
        if (hourMinute.startsWith(" "))
            hourMinute = hourMinute.substring(1, hourMinute.length());

        tv_time.setText(hourMinute);

        second = String.format(second.replace("1", " 1"), ".2d");
        tv_seconds.setText(second);


        // The date gets the same spacing before each 1; hiding the date clears both texts rather
        // than changing visibility.
        if (showDate){
            tv_date.setText(date.replace("1", " 1"));
            tv_day.setText(day);
        }else {
            tv_date.setText("");
            tv_day.setText("");
        }

    }

    private class BatteryBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads EXTRA_LEVEL, defaulting to 0 when absent, and shows it as, for example, "85
            // %".
            int batLvl = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            tv_battery.setText(batLvl+" %");
        }
    }

    @Override
    public void onClick(View v) {
        // Opening settings hides the icon as INVISIBLE, so a tap elsewhere re-shows it on return.
        if (v.getId()==R.id.imageView2){
            startActivity(new Intent(ClockActivity.this, SettingsActivity.class));
            settingsIcon.setVisibility(View.INVISIBLE);
        }else if (v.getId()!=R.id.imageView2 && settingsIcon.getVisibility()==View.INVISIBLE){
            settingsIcon.setVisibility(View.VISIBLE);
            // Each reappearance schedules a 4-second hide; taps while the icon is visible fail the
            // INVISIBLE check, so they do not schedule another.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    settingsIcon.setVisibility(View.INVISIBLE);
                }
            }, 4000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==9 && resultCode==RESULT_OK){

            rootLayout.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The shared interstitial from App is shown only once it has loaded; otherwise going back
        // just proceeds without an ad.
        if (App.getInterstitialAd().isLoaded()){
            App.getInterstitialAd().show();
        }
    }
}
