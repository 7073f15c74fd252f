/*
 * Runs as a started Android service that turns GPS fixes into speedometer readings, trip
 * statistics and an optional map route. onCreate starts a one-second timer thread and loads the
 * alarm sound. onStartCommand creates sharedPrefs_obj and registers GPSTracker, so each fix
 * reaches onLocationChanged, which calls updateUI when play is set and then appends the point for
 * drawRoute when map tracking is on. updateUI converts the speed, updates the max and the average,
 * adds distance through FindDistance, and writes activity views, notifications and the beep. Most
 * state lives in public static fields shared with MainActivity and MapActivity, and clearTracking
 * resets it from outside, while onDestroy saves a session summary to history when map tracking is
 * on.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.la.compass.gps.mobileapp.free.R;
import com.la.compass.gps.mobileapp.free.speedooo.localUtil.Utility;

import java.io.IOException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class ManualCounterService extends Service {
    /**
     * Distance text in the unit held by DistanceUnit; FindDistance writes it and onDestroy saves
     * it into history.
     */
    public static String coveredDistance = "0";
    /**
     * Set in onCreate so that static clearTracking can reach this instance's counter and running
     * sum.
     */
    public static ManualCounterService manualCounterService_obj;
    public static boolean isShowTracking = false, isShowSpeedInNotification = false,
            isSpeedAlaramEnable = false, digitalNotification = false;
    /**
     * Held in the selected unit, because updateUI converts the speed before comparing.
     */
    public static double maxSpeed;
    public static double avgSpeed;
    public static String unitType = "km/h";
    /**
     * Route points in fix order, created in onCreate and appended only while map tracking is on.
     */
    public static ArrayList<LatLng> mArrayList;
    /**
     * Elapsed tracking time in milliseconds, advanced by 1000 on each timer tick.
     */
    public static long TotalTime;
    public static String totalTimeResult = "00:00:00";
    public static String DistanceUnit = "M";
    /**
     * Previous fix used as the base for distance; null means the next fix seeds it in
     * onLocationChanged.
     */
    static Location lastlocation;
    /**
     * Running total in metres; FindDistance converts to kilometres only for the text it returns.
     */
    static float distance;
    /**
     * Created in onStartCommand; the timer thread, the listener and clearTracking all read it.
     */
    static SharedPrefs sharedPrefs_obj;
    /**
     * counter is how many speeds have been averaged and totalMaxSpeed is their sum.
     */
    double counter = 0, totalMaxSpeed;
    boolean isAlaramSpeedBuilderSet = false, isGPSEnabled = false;
    boolean isServiceRuning = true;
    LocalBroadcastManager broadcaster;
    protected LocationManager locationManager;
    NotificationCompat.Builder speedBuilder, alarmSpeedBuilder;
    NotificationManager speedNM, alarmSpeedNM;
    /**
     * Static so that playBeep and stopBeep can use it; initiPlayBeep prepares it and onDestroy
     * releases it.
     */
    private static MediaPlayer mediaPlayer;
    boolean isSpeedBuilderSet = false;

    /**
     * Requires manualCounterService_obj, sharedPrefs_obj and mArrayList to be set, which happens once
     * the service has been created and started. Clearing lastlocation makes the next fix re-seed the
     * distance base; clearing the speeds' sum and count starts the average over.
     */
    public static void clearTracking() {
        TotalTime = 0;
        maxSpeed = 0;
        sharedPrefs_obj.setSericeMaxSpeed("0");
        sharedPrefs_obj.setSericeAvgSpeed("0");
        sharedPrefs_obj.setSericeTotalTime("0");
        sharedPrefs_obj.setSericeDistanceCovered("0");
        sharedPrefs_obj.setSericeUnitType(unitType);
        avgSpeed = 0;
        manualCounterService_obj.counter = 0;
        manualCounterService_obj.totalMaxSpeed = 0;
        mArrayList.clear();
        lastlocation = null;
        distance = 0;
    }

    /**
     * Redraws the whole route on each call: a red line through every point, a rose marker at the
     * first point and a green one at the last.
     */
    private void drawRoute(ArrayList<LatLng> list) {
        PolylineOptions rectOptions;
        // With one point or none, nothing is drawn and the map is not cleared.
        if (list.size() > 1) {
            // Clearing removes every earlier line and marker, which is why the full list is drawn
            // again rather than only the new segment.
            MapActivity.map.clear();
            rectOptions = new PolylineOptions();
            rectOptions.color(Color.RED);
            rectOptions.width(8);
            rectOptions.addAll(list);
            MapActivity.map.addPolyline(rectOptions);
            MarkerOptions startPinOptions = new MarkerOptions();
            MarkerOptions endPinOptions = new MarkerOptions();
            startPinOptions.position(list.get(0));
            endPinOptions.position(list.get(list.size() - 1));
            startPinOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
            endPinOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            startPinOptions.title("Start");
            endPinOptions.title("End");
            MapActivity.map.addMarker(startPinOptions);
            MapActivity.map.addMarker(endPinOptions);
        }
    }

    /**
     * Loads the alarm sound from the app assets into a fresh player; on IOException the error is
     * only logged.
     */
    private void initiPlayBeep() {
        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor descriptor = getAssets().openFd("sound/alaram.mp3");
            // Offset and length pick out the asset's bytes within the file behind the descriptor.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // Synchronous prepare, so playBeep can start playback straight away.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
        } catch (IOException e) {
            e.printStackTrace();
            Utility.logCatMsg("Error " + e.getMessage());
        }
    }

    /**
     * Starts the sound only when it is not already playing, so calls on every overspeed fix do not
     * restart it; any failure, including a null player, is caught and logged.
     */
    public static void playBeep() {
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                Log.i("imain", "if   isSpeedAlaram = " + isSpeedAlaramEnable + " play alaram start= " );
            } else {
                Log.i("imain", "else isSpeedAlaram = " + isSpeedAlaramEnable + " play alaram start= " );
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("imain", " play alaram start erro  = "+"Error " + e.getMessage());
        }
    }

    private void showSpeedAlarmAlertNotification() {
        Intent resultIntent = new Intent(this, SettingActivity.class);
        resultIntent.putExtra("alarm", "clicked");
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 1, so the
        // "alarm" extra reaches SettingActivity.
        PendingIntent pending = PendingIntent.getActivity(this, 1, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmSpeedBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(pending).setAutoCancel(true).setContentTitle("Speedometer Speed Alarm");
        if (!digitalNotification)
            alarmSpeedBuilder.setSmallIcon(R.drawable.alarm);
        else
            alarmSpeedBuilder.setSmallIcon(R.drawable.alarm);

        alarmSpeedBuilder.setContentText("Press here to stop speed alarm");
        alarmSpeedNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 keeps the alarm separate from the speed notification's id 0; posting id 1 again
        // replaces it.
        alarmSpeedNM.notify(1, alarmSpeedBuilder.build());
        // Lets later overspeed fixes repost this builder through updateAlarmSpeedNotification.
        isAlaramSpeedBuilderSet = true;
    }

    /**
     * Builds the builder and manager that updateSpeedNotification reuses, and posts the speed
     * under id 0.
     */
    private void showSpeedOnNotification(String speed) {
        Intent resultIntent = new Intent(this, SettingActivity.class);
        PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, 0);
        speedBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(pending).setAutoCancel(true).setContentTitle("Gps Speedometer Speed");
        if (!digitalNotification)
            speedBuilder.setSmallIcon(R.drawable.notification_icon);
        else
            speedBuilder.setSmallIcon(R.drawable.digital_notification_icon);
        speedBuilder.setContentText(speed + " " + unitType);
        speedNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        speedNM.notify(0, speedBuilder.build());
        isSpeedBuilderSet = true;
    }

    /**
     * Pauses and rewinds so that the next playBeep plays from the start; the null check covers a
     * call made before onCreate.
     */
    public static void stopBeep() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Utility.logCatMsg("Error" + e.getMessage());
        }
    }

    /**
     * Needs alarmSpeedBuilder and alarmSpeedNM from showSpeedAlarmAlertNotification; the caller
     * checks isAlaramSpeedBuilderSet first.
     */
    private void updateAlarmSpeedNotification() {
        alarmSpeedNM.notify(1, alarmSpeedBuilder.build());
    }

    /**
     * Needs speedBuilder and speedNM from showSpeedOnNotification, and reposts id 0 so the text
     * changes in place.
     */
    private void updateSpeedNotification(String speed) {
        if (!digitalNotification)
            speedBuilder.setSmallIcon(R.drawable.notification_icon);
        else
            speedBuilder.setSmallIcon(R.drawable.digital_notification_icon);

        speedBuilder.setContentText(speed + " " + unitType);
        speedNM.notify(0, speedBuilder.build());
    }

    /**
     * Expects speed in metres per second and location as the newest fix; the step after the unit
     * switch converts the speed in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void updateUI(Location location) {

        // factor from m/s to the selected unit
        float factor;
        // For example, 10 m/s gives 36 km/h, 22.4 mph or about 19.4 knots; an unknown unit falls
        // back to km/h.
        switch (unitType) {
            case "km/h":
                factor = 3.6f;
                break;
            case "mph":
                factor = 2.24f;
                break;
            case "knot":
                factor = 1.943856f;
                break;
            default:
                factor = 3.6f;
                break;
        }
        SharedPrefs sharedPrefs = new SharedPrefs(this);
        // Compared below with the speed after conversion.
        float alarmSpeed = sharedPrefs.getSpeedLimit();

        // From here on speed holds the converted value; onLocationChanged sets it again from each
        // fix.
        speed = (speed * factor);
        Log.i("iamianfd", " isShowSpeedInNotification = " + isShowSpeedInNotification + "   " + sharedPrefs.getServiceSpeedInNotification());
        if (sharedPrefs.getServiceSpeedInNotification()) {

            // Before isSpeedBuilderSet is true the notification goes through NotificationCustom;
            // afterwards the stored builder is updated.
            if (!isSpeedBuilderSet)
                NotificationCustom.startNotification(this, new DecimalFormat("###").format(speed));
            else
                updateSpeedNotification(new DecimalFormat("###").format(speed));
        }

        try {
            // The maximum changes only when it is passed; the average is the mean of every speed
            // taken. For example, speeds of 10, 30 and 20 give an average of 20.
            if (speed > maxSpeed) {
                maxSpeed = speed;
                sharedPrefs.setSericeMaxSpeed(maxSpeed + "");
            }
            // Sums every converted speed, including those at or below the 0.8 display threshold.
            totalMaxSpeed = totalMaxSpeed + speed;
            counter = counter + 1;
            avgSpeed = totalMaxSpeed / counter;
            sharedPrefs_obj.setSericeAvgSpeed(avgSpeed + "");

            Log.i("iamianfd", " speed  = " + speed);
            // update main activity UI
            if (MainActivity.tvSpeed != null && sharedPrefs.isPlay()) {
                // Readings of 0.8 or less in the selected unit show as zero and skip FindDistance,
                // so distance and lastlocation do not move on those fixes.
                if (speed > 0.8) {
                    MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));
                    MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed));
                    MainActivity.analogMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed) + " " + unitType);
                    MainActivity.analogAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed) + " " + unitType);
                    // The call at 254 measures from lastlocation, which this call has just set to
                    // the same fix, so it adds zero and both views get the same text.
                    MainActivity.tvDistanceCoveredAn.setText(FindDistance(location));
                    MainActivity.tvAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed));
                    MainActivity.tvDistanceCovered.setText(FindDistance(location));
                    MainActivity.tvDistanceUnit.setText(DistanceUnit);
                    String speedShadow = "";
                    // One "8" per displayed digit, so "42" gives "88".
                    for (int i = 0; i < MainActivity.tvSpeed.getText().length(); i++) {
                        speedShadow += "8";
                    }
                    MainActivity.tvSpeedShadow.setText(speedShadow);
                    MainActivity.tvSpeedUnit.setText(unitType);
                    MainActivity.tvAnalogUnit.setText(unitType);
                    MainActivity.tvMaxSpeedUnit.setText(unitType);
                    MainActivity.tvAvgSpeedUnit.setText(unitType);
                    MainActivity.SpeedView.speedTo((float) speed);
                    MainActivity.tvSpeedAn.setText(new DecimalFormat("###").format(speed));
                    MainActivity.SpeedView.setUnit(unitType);
                } else {
                    MainActivity.tvSpeed.setText("0");
                    MainActivity.tvSpeedShadow.setText("8");
                    MainActivity.tvSpeedAn.setText("0");
                    MainActivity.SpeedView.speedTo(0);
                    MainActivity.SpeedView.speedTo(0);
                }
                // Above the limit the alarm notification and sound run only if the alarm is active
                // in preferences; at or below it the sound is paused.
                if (speed > alarmSpeed) {

                    if (sharedPrefs.isSpeedAlarmActive()) {
                        //we will check the alarm activation from sharedprefernces
                        if (isAlaramSpeedBuilderSet) {
                            updateAlarmSpeedNotification();
                        } else {
                            showSpeedAlarmAlertNotification();
                        }
                        playBeep();
                    } else {
                        if (mediaPlayer != null && mediaPlayer.isPlaying())
                            stopBeep();
                    }
                } else {
                    stopBeep();
                }

                Log.i("imain", " isSpeedAlaram = " + isSpeedAlaramEnable + " speed = " + speed + " alarmSpeed = " + alarmSpeed);
            }
            // update map activity
            if (MapActivity.speedTV != null && sharedPrefs.isPlay()) {
                if (speed > 0.8) {
                    MapActivity.speedTV.setText(new DecimalFormat("###").format(speed));
                    if (sharedPrefs.getTrackingOnMap()) {
                        MapActivity.maxSpeedTv.setText(new DecimalFormat("###").format(maxSpeed) + " " + unitType);
                        MapActivity.avgSpeedTv.setText(new DecimalFormat("###").format(avgSpeed) + " " + unitType);
                        // If the main screen branch already ran for this fix, this call adds zero;
                        // otherwise it is the one that advances the distance.
                        MapActivity.distanceTv.setText(FindDistance(location) + DistanceUnit);
                    }

                    MapActivity.speedUnitTv.setText(" " + unitType);
                } else {
                    MapActivity.speedTV.setText("0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the straight-line metres from lastlocation to this fix, moves the base forward, and
     * returns the total as text in the unit stored in DistanceUnit; lastlocation must be set
     * beforehand.
     */
    public String FindDistance(Location currentLocation) {
        distance = distance + currentLocation.distanceTo(lastlocation);
        lastlocation = currentLocation;
        String distanceStr = new DecimalFormat("###.#").format(distance);
        DistanceUnit = "M";
        // Above 1000 m the text switches to kilometres: 1250.4 m gives "1.3" KM, while 850.26 m
        // gives "850.3" M and exactly 1000 stays in metres.
        if (distance > 1000) {
            DistanceUnit = "KM";
            coveredDistance = new DecimalFormat("###.#").format(distance / 1000);
            sharedPrefs_obj.setSericeDistanceCovered(coveredDistance);
        } else {
            coveredDistance = distanceStr;
            sharedPrefs_obj.setSericeDistanceCovered(coveredDistance);
        }
        return coveredDistance;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    /**
     * The timer thread starts before onStartCommand creates sharedPrefs_obj; its first read comes
     * after a one-second sleep.
     */
    @Override
    public void onCreate() {
        Utility.logCatMsg("Service onCreate");
        manualCounterService_obj = this;
        broadcaster = LocalBroadcastManager.getInstance(this);
        mArrayList = new ArrayList<>();
        startCounting();
        initiPlayBeep();
    }

    @Override
    public void onDestroy() {

        // History is only written when map tracking is on. This session is added to the stored
        // list.
        if (sharedPrefs_obj.getTrackingOnMap()) {
            ArrayList<GpsSpeedometerModel> mList = new ArrayList<>();

            SharedPrefs sharedPrefs = new SharedPrefs(this);
            // An empty or missing stored list leaves mList empty, so the first saved session makes
            // a one-entry history.
            if (sharedPrefs.getHistoryList() != null && !sharedPrefs.getHistoryList().equals("")) {
                mList = new Gson().fromJson(sharedPrefs.getHistoryList(), new TypeToken<ArrayList<GpsSpeedometerModel>>() {
                }.getType());
            }

            GpsSpeedometerModel gpsSpeedometerModel = new GpsSpeedometerModel();
            // Both speeds are stored as whole numbers in the selected unit.
            gpsSpeedometerModel.setAvgSpeed(new DecimalFormat("###").format(avgSpeed));
            gpsSpeedometerModel.setMaxSpeed(new DecimalFormat("###").format(maxSpeed));
            gpsSpeedometerModel.setDate(Utility.getCurrentDate());
            // Combines the last distance text with its unit, such as "1.3 KM".
            gpsSpeedometerModel.setDistance(coveredDistance + " " + DistanceUnit);
            gpsSpeedometerModel.setTimeExecution(totalTimeResult);
            gpsSpeedometerModel.setSpeedUnit(unitType);
            gpsSpeedometerModel.setTrackingName("Track_" + Utility.getCurrentTime());
            if (mArrayList != null) {
                gpsSpeedometerModel.setLatLngList(mArrayList);
            }

            mList.add(gpsSpeedometerModel);
            // Writes the whole list back as JSON over the previous history.
            sharedPrefs.setHistoryList(new Gson().toJson(mList));
        }
        // Ends the timer loop, which notices after its current sleep.
        isServiceRuning = false;
        Utility.logCatMsg("Service onDestroy");
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        if (gpsTrackerListener != null) {
            // With neither location permission granted the method returns here, so the
            // notification cancel at its end is skipped too.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.removeUpdates(gpsTrackerListener);
        }
        NotificationCustom.cancel_notifiation(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utility.logCatMsg("Service onStartCommand");
        sharedPrefs_obj = new SharedPrefs(this);
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // A repeated start keeps the one listener, so onDestroy removes it.
            if (gpsTrackerListener == null)
                gpsTrackerListener = new GPSTracker();
            // Asks for fixes at most every 5 ms and after 1 m of movement; callbacks come on the
            // calling thread's looper, here the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5L, 1.0f, gpsTrackerListener);
            Utility.logCatMsg("Gps is ON");
            Log.i("iamianfd", " speed  = " + "Gps is ON  " + speed);
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return START_STICKY;
    }

    /**
     * Background thread that ticks once per second until onDestroy clears isServiceRuning.
     */
    public void startCounting() {
        new Thread(new Runnable() {
            public void run() {
                while (isServiceRuning) {
                    Log.i("iaminsf", "while  serive is runing");
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    // Time advances only while map tracking is on, so pauses in tracking do not
                    // count.
                    if (sharedPrefs_obj.getTrackingOnMap()) {
                        TimeZone timeZone = TimeZone.getTimeZone("UTC");
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        formatter.setTimeZone(timeZone);
                        // UTC formatting turns milliseconds into clock time, for example 3,725,000
                        // ms gives 01:02:05; formatting happens before the increment, so the first
                        // tick shows 00:00:00, and hours wrap after 24.
                        totalTimeResult = formatter.format(new Date(TotalTime));

                        sharedPrefs_obj.setSericeTotalTime(totalTimeResult);
                        TotalTime = TotalTime + 1000;
                    }
                }
            }
        }).start();
    }

    /**
     * Step counter for the runnable below.
     */
    int km = 0;
    /**
     * Feeds speeds 0 to 99 through updateUI once per second, using lastlocation as the fix;
     * updateUI converts each value, so km is taken as metres per second.
     */
    private Runnable runnable = new Runnable() {

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void run() {

            while (km < 100) {
                speed = km;
                updateUI(lastlocation);
                km++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Latest speed: metres per second from the fix, then the converted value once updateUI runs.
     */
    public double speed = 0.0;
    /**
     * Kept so that a repeated start reuses it and onDestroy can remove it.
     */
    GPSTracker gpsTrackerListener;

    class GPSTracker implements LocationListener {

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onLocationChanged(Location location) {
            // The first fix becomes the distance base, so it adds zero metres.
            if (lastlocation == null) {
                lastlocation = location;
            }
            // Metres per second as the fix reports it, 0 when the fix has no speed.
            speed = location.getSpeed();
            // An empty unit is replaced with km/h before it is saved and used by updateUI.
            if (unitType.isEmpty())
                unitType = "km/h";
            sharedPrefs_obj.setSericeUnitType(unitType);
            Log.i("iamianfd", " GpsTacker Update Ui = " + speed);
            if (sharedPrefs_obj.isPlay())
                updateUI(location);
            if (sharedPrefs_obj.getTrackingOnMap()) {
                mArrayList.add(new LatLng(location.getLatitude(), location.getLongitude()));
                // A route is drawn from the third point on, and again on each later fix.
                if (MapActivity.map != null && mArrayList.size() > 2)
                    drawRoute(mArrayList);
            }

        }

        @Override
        public void onProviderDisabled(String s) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onStatusChanged(String providerName, int status, Bundle extras) {
        }
    }
}
