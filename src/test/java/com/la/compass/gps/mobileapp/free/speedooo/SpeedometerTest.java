/*
 * Exercises the speedometer screens and ManualCounterService together through Robolectric. setUp
 * grants location access, enables the GPS provider, gives every media source a 60 s duration and
 * resets the statics the service and screens share, since the service writes its results into
 * static fields on MainActivity and MapActivity that the tests read directly. fix feeds simulated
 * GPS fixes along longitude 0, one second apart, and idles the looper so the listener's updates
 * land. Screens opened through open are closed in tearDown, and the service is destroyed unless a
 * test already did that and cleared the field.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.la.compass.gps.mobileapp.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerTest {
    private Application app;
    private ServiceController<ManualCounterService> service;
    private long fixNanos;
    /**
     * Every controller opened through open, so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Each data source gets a 60 000 ms duration and no preparation delay, so the alarm's
        // player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the service's and screens' statics outlive a test
        ManualCounterService.maxSpeed = 0;
        ManualCounterService.avgSpeed = 0;
        ManualCounterService.unitType = "km/h";
        ManualCounterService.TotalTime = 0;
        ManualCounterService.totalTimeResult = "00:00:00";
        ManualCounterService.coveredDistance = "0";
        ManualCounterService.lastlocation = null;
        ManualCounterService.distance = 0;
        // the counting thread reads it a second after onCreate; a cold sandbox can take longer to start the service
        ManualCounterService.sharedPrefs_obj = new SharedPrefs(app);
        // Static view references are cleared so a test never writes into a screen left over from
        // an earlier test.
        MainActivity.tvSpeed = null;
        MapActivity.speedTV = null;
        MapActivity.map = null;
        NotificationCustom.notificationManager = null;
        NotificationCustom.isMainOpen = false;
    }

    @After
    public void tearDown() {
        // Tests that destroy the service themselves set the field to null, which keeps it from
        // being destroyed twice.
        if (service != null) {
            service.destroy();
        }
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private void startService() {
        // Arguments are flags 0 and start id 1; secondStartLeavesNoListenerAfterStop sends a
        // second command with id 2.
        service = Robolectric.buildService(ManualCounterService.class).create().startCommand(0, 1);
    }

    /** A GPS fix at (lat, 0) moving at mps metres per second. */
    private void fix(double lat, float mps) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(0);
        location.setSpeed(mps);
        // fixes a second apart: the service asks for fixes at least 5 ms apart
        location.setElapsedRealtimeNanos(fixNanos += 1000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Opens a screen from the speedometer's home as the user does. */
    private <T extends Activity> T openFromHome(int button, Class<T> screen) {
        // The home screen is opened and tracked like any other, and the button's start is read
        // back from the application.
        open(FirstActivity.class, null).findViewById(button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private Notification notification(int id) {
        // Returns null when no notification with that id is posted, which the save and alarm tests
        // rely on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static MediaPlayer player() throws Exception {
        // mediaPlayer is a private static field, so reflection reads it and get(null) needs no
        // instance.
        Field field = ManualCounterService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    @Test
    public void trackingShowsSpeedMaxAverageAndDistance() {
        openFromHome(R.id.btnSpeedometer, MainActivity.class);
        // MainActivity asks for the service, but Robolectric only records the request, so the test
        // builds it itself next.
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("ManualCounterService"));
        startService();
        fix(0, 10);
        fix(0.005, 20);
        // 20 m/s × 3.6 = 72 km/h; the average of 36 and 72 is 54; 0.005° of latitude is about 556
        // m, inside the 550–560 range.
        assertEquals("72", text(MainActivity.tvSpeed));
        assertEquals("88", text(MainActivity.tvSpeedShadow));
        assertEquals("72", text(MainActivity.tvMaxSpeed));
        assertEquals("54", text(MainActivity.tvAvgSpeed));
        assertEquals("km/h", text(MainActivity.tvSpeedUnit));
        assertEquals("M", text(MainActivity.tvDistanceUnit));
        double metres = Double.parseDouble(text(MainActivity.tvDistanceCovered));
        assertTrue(metres > 550 && metres < 560);
        assertEquals(72f, MainActivity.SpeedView.getSpeed(), 0.01);
        assertEquals("km/h", MainActivity.SpeedView.getUnit());
        assertEquals("72", text(MainActivity.tvSpeedAn));
        assertEquals("72 km/h", text(MainActivity.analogMaxSpeed));
        assertEquals("54 km/h", text(MainActivity.analogAvgSpeed));

        fix(0.01, 15);
        // At 0.01° the distance is about 1112 m, shown as 1.1 with the unit switched to KM; 15 m/s
        // (54 km/h) leaves the maximum at 72.
        assertEquals("1.1", text(MainActivity.tvDistanceCovered));
        assertEquals("1.1", text(MainActivity.tvDistanceCoveredAn));
        assertEquals("KM", text(MainActivity.tvDistanceUnit));
        assertEquals("72", text(MainActivity.tvMaxSpeed));

        // 0.8 or less shows 0; the maximum stays
        fix(0.02, 0.2f);
        // 0.2 m/s is 0.72 km/h, at or under the 0.8 cut-off, so every speed readout shows 0.
        assertEquals("0", text(MainActivity.tvSpeed));
        assertEquals("0", text(MainActivity.tvSpeedAn));
        assertEquals(0f, MainActivity.SpeedView.getSpeed(), 0);
        assertEquals("72", text(MainActivity.tvMaxSpeed));
    }

    @Test
    public void pauseAndResumeFromScreenAndNotification() {
        new SharedPrefs(app).setServiceSpeedInNotification(true);
        MainActivity main = open(MainActivity.class, null);
        startService();
        fix(0, 10);
        assertEquals("Pause", text(main.btnPausePlayDigi));

        // While paused, the 20 m/s fix leaves the speed at 36 km/h; after resume the same speed
        // shows 72.
        main.btnPausePlayDigi.performClick();
        assertEquals("Resume", text(main.btnPausePlay));
        fix(0.001, 20);
        assertEquals("36", text(MainActivity.tvSpeed));
        main.btnPausePlay.performClick();
        assertEquals("Pause", text(main.btnPausePlayDigi));
        fix(0.002, 20);
        assertEquals("72", text(MainActivity.tvSpeed));

        // the notification's play button, clicked as the system would
        View shown = notification(11).bigContentView.apply(app, null);
        shown.findViewById(R.id.iv_play).performClick();
        idle();
        assertFalse(new SharedPrefs(app).isPlay());
        assertEquals("Resume", text(main.btnPausePlayDigi));
        // The pause from the notification keeps the 5 m/s fix off the screen; after
        // switchButtonListener resumes tracking, 5 m/s shows 18 km/h.
        fix(0.003, 5);
        assertEquals("72", text(MainActivity.tvSpeed));
        app.sendBroadcast(new Intent(app, NotificationCustom.switchButtonListener.class));
        idle();
        assertEquals("Pause", text(main.btnPausePlay));
        fix(0.004, 5);
        assertEquals("18", text(MainActivity.tvSpeed));
    }

    @Test
    public void speedInNotificationOpensSpeedometer() throws Exception {
        SettingActivity settings = open(SettingActivity.class, null);
        // Turns the speed-in-notification switch on before the service starts.
        settings.findViewById(R.id.switchSpeedNotification).performClick();
        startService();
        fix(0, 10);
        Notification shown = notification(11);
        // Notification id 11 carries the speed: 10 m/s is 36 km/h.
        assertEquals("36 km/h", text((TextView) shown.bigContentView.apply(app, null).findViewById(R.id.tv_speed_noti)));

        shown.contentIntent.send();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void resetFromNotificationAfterConfirming() {
        open(MainActivity.class, null);
        startService();
        fix(0, 10);
        fix(0.005, 20);
        app.sendBroadcast(new Intent(app, NotificationCustom.resetButtonListener.class));
        idle();
        // Cancel leaves the track as it was, so the maximum stays 72.
        clickDialogButton(R.id.cancel);
        assertEquals("72", text(MainActivity.tvMaxSpeed));

        app.sendBroadcast(new Intent(app, NotificationCustom.resetButtonListener.class));
        idle();
        // Save confirms the reset and closes the dialog.
        clickDialogButton(R.id.save);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", text(MainActivity.tvSpeed));
        assertEquals("0", text(MainActivity.tvMaxSpeed));
        assertEquals("0", text(MainActivity.tvAvgSpeed));
        assertEquals("0", text(MainActivity.tvDistanceCovered));
        assertEquals(0f, MainActivity.SpeedView.getSpeed(), 0);
        // tracking starts over: the next fix is a new start point
        fix(0.01, 5);
        assertEquals("18", text(MainActivity.tvMaxSpeed));
        assertEquals("0", text(MainActivity.tvDistanceCovered));
        // the average is the mean of the new track's speeds alone: 18, 32.4, then 10.8
        fix(0.015, 9);
        // 18, 32.4 and 10.8 km/h give a maximum of 32 and means of 25.2 and then 20.4, shown
        // rounded down as 25 and 20.
        assertEquals("32", text(MainActivity.tvMaxSpeed));
        assertEquals("25", text(MainActivity.tvAvgSpeed));
        fix(0.02, 3);
        assertEquals("20", text(MainActivity.tvAvgSpeed));
    }

    @Test
    public void saveFromNotificationStoresTrackAndStops() {
        SharedPrefs prefs = new SharedPrefs(app);
        prefs.setServiceSpeedInNotification(true);
        // One earlier track is stored, so the saved track is appended at index 1.
        prefs.setHistoryList("[{\"trackingName\":\"Track_old\"}]");
        open(MainActivity.class, null);
        startService();
        fix(0, 10);
        fix(0.005, 20);
        assertNotNull(notification(11));

        app.sendBroadcast(new Intent(app, NotificationCustom.saveButtonListener.class));
        idle();
        clickDialogButton(R.id.save);
        assertEquals("Tracking saved.", ShadowToast.getTextOfLatestToast());
        JsonArray history = JsonParser.parseString(prefs.getHistoryList()).getAsJsonArray();
        assertEquals(2, history.size());
        JsonObject track = history.get(1).getAsJsonObject();
        assertEquals("72", track.get("maxSpeed").getAsString());
        assertEquals("54", track.get("avgSpeed").getAsString());
        // The distance is stored as "<metres> M"; the number before the space is the same roughly
        // 556 m as on screen.
        double metres = Double.parseDouble(track.get("distance").getAsString().split(" ")[0]);
        assertTrue(metres > 550 && metres < 560);
        assertTrue(track.get("distance").getAsString().endsWith(" M"));
        assertEquals("km/h", track.get("speedUnit").getAsString());
        assertTrue(track.get("trackingName").getAsString().startsWith("Track_"));
        assertNotNull(track.get("timeExecution"));
        assertNotNull(track.get("date"));
        // Saving also stops the service and removes notification 11.
        assertEquals(ManualCounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(notification(11));
    }

    @Test
    public void trackingOnMapDrawsRouteCountsTimeAndStoresTrack() throws Exception {
        open(SettingActivity.class, null).findViewById(R.id.switchTrackingOnMap).performClick();
        openFromHome(R.id.btnMap, MapActivity.class);
        idle();
        // a counting thread of an earlier test's service may still tick once
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(thread.getStackTrace()).contains(ManualCounterService.class.getName())) {
                thread.join(3000);
            }
        }
        ManualCounterService.TotalTime = 0;
        new SharedPrefs(app).setHistoryList("[{\"trackingName\":\"Track_old\"}]");
        assertNotNull(MapActivity.map);
        startService();
        fix(0, 10);
        fix(0.005, 20);
        // Two fixes are not yet enough to draw a route; the third one adds a polyline with all 3
        // points.
        assertTrue(MapActivity.map.getPolylines().isEmpty());
        fix(0.01, 15);
        // With tracking on the map the speed shows 54, here the mean of 36, 72 and 54.
        assertEquals("54", text(MapActivity.speedTV));
        assertEquals(" km/h", text(MapActivity.speedUnitTv));
        assertEquals("72 km/h", text(MapActivity.maxSpeedTv));
        assertEquals("54 km/h", text(MapActivity.avgSpeedTv));
        assertEquals("1.1KM", text(MapActivity.distanceTv));
        PolylineOptions route = MapActivity.map.getPolylines().get(0);
        assertEquals(3, route.getPoints().size());
        assertEquals("Start", MapActivity.map.getMarkers().get(0).getTitle());
        // The second marker sits at the latest fix, latitude 0.01.
        assertEquals(0.01, MapActivity.map.getMarkers().get(1).getPosition().latitude, 0);

        // the counting thread adds a second each real second
        long end = System.currentTimeMillis() + 10000;
        // TotalTime counts milliseconds, so 1000 means one counted second; the wait gives up after
        // 10 s.
        while (ManualCounterService.TotalTime < 1000 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(ManualCounterService.TotalTime >= 1000);

        // Destroying the service with map tracking on stores the track with its 3 points after the
        // earlier one.
        service.destroy();
        service = null;
        JsonArray history = JsonParser.parseString(new SharedPrefs(app).getHistoryList()).getAsJsonArray();
        assertEquals("Track_old", history.get(0).getAsJsonObject().get("trackingName").getAsString());
        JsonObject track = history.get(1).getAsJsonObject();
        assertEquals(3, track.getAsJsonArray("latLngList").size());
        assertEquals("72", track.get("maxSpeed").getAsString());
        assertEquals("1.1 KM", track.get("distance").getAsString());
        // Less than 10 s were counted, so the time reads 00:00:0x.
        assertTrue(track.get("timeExecution").getAsString().startsWith("00:00:0"));
    }

    @Test
    public void speedAlarmPlaysAndNotificationStopsIt() throws Exception {
        SpeedAlarmActivity alarm = openFromHome(R.id.btnSpeedAlarm, SpeedAlarmActivity.class);
        TextView limit = (TextView) alarm.findViewById(R.id.speedLimitEt);
        // blank, 0 and a number too large for an int are refused
        for (String refused : new String[]{" ", "0", "99999999999"}) {
            limit.setText(refused);
            alarm.findViewById(R.id.btn_save_settings).performClick();
            assertFalse(alarm.isFinishing());
            assertFalse(new SharedPrefs(app).isSpeedAlarmActive());
        }
        // Surrounding spaces are accepted and trimmed to 50, and btn_mp switches the limit unit to
        // Mph.
        limit.setText(" 50 ");
        alarm.findViewById(R.id.btn_mp).performClick();
        alarm.findViewById(R.id.btn_save_settings).performClick();
        SharedPrefs prefs = new SharedPrefs(app);
        assertTrue(alarm.isFinishing());
        assertEquals(50, prefs.getSpeedLimit());
        assertEquals("Mph", prefs.getSpeedLimitUnit());
        assertTrue(prefs.isSpeedAlarmActive());
        assertEquals("Speed alarm has been set", ShadowToast.getTextOfLatestToast());

        open(MainActivity.class, null);
        startService();
        fix(0, 10);
        // At 10 m/s the player stays silent and no alarm notification (id 1) is posted; at 20 m/s
        // both happen.
        assertFalse(player().isPlaying());
        assertNull(notification(1));
        fix(0.001, 20);
        assertTrue(player().isPlaying());
        Notification alert = notification(1);
        assertEquals("Press here to stop speed alarm", alert.extras.getString(Notification.EXTRA_TEXT));

        // Tapping the alert opens SettingActivity, which stops the player and clears the active
        // flag; a later 20 m/s fix stays silent.
        alert.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        open(SettingActivity.class, opened);
        assertFalse(player().isPlaying());
        assertFalse(prefs.isSpeedAlarmActive());
        fix(0.002, 20);
        assertFalse(player().isPlaying());
    }

    @Test
    public void secondStartLeavesNoListenerAfterStop() {
        startService();
        // A second start command followed by destroy must leave no location listener, so the later
        // fix changes no maximum.
        service.startCommand(0, 2);
        service.destroy();
        service = null;
        fix(0, 10);
        assertEquals(0, ManualCounterService.maxSpeed, 0);
    }

    @Test
    public void unitSettingChangesShownSpeed() {
        SettingActivity settings = openFromHome(R.id.btnSettings, SettingActivity.class);
        // Choosing mph updates the service's static unit and the stored preference at once.
        settings.findViewById(R.id.rbMph).performClick();
        assertEquals("mph", ManualCounterService.unitType);
        assertEquals("mph", new SharedPrefs(app).getSericeUnitType());
        open(MainActivity.class, null);
        open(MapActivity.class, null);
        startService();
        fix(0, 10);
        // 10 m/s is about 22.4 mph, shown as 22 on both screens.
        assertEquals("22", text(MainActivity.tvSpeed));
        assertEquals("mph", text(MainActivity.tvSpeedUnit));
        assertEquals("mph", MainActivity.SpeedView.getUnit());
        assertEquals("22", text(MapActivity.speedTV));
        assertEquals(" mph", text(MapActivity.speedUnitTv));

        // Switching to knots while tracking converts the next fix: 10 m/s is about 19.4 knots,
        // shown as 19.
        settings.findViewById(R.id.rbKnot).performClick();
        fix(0.001, 10);
        assertEquals("19", text(MainActivity.tvSpeed));
        assertEquals("knot", text(MainActivity.tvAvgSpeedUnit));
        assertEquals("19", text(MapActivity.speedTV));
    }
}
