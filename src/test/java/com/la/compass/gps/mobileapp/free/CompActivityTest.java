/*
 * Robolectric tests for the compass screen and the screens around it. Each test builds real
 * activities on the JVM and drives them through clicks, sensor events, simulated GPS fixes and
 * shadowed system services. Helpers grant permissions, add the two sensors, send readings and
 * start activities with the main looper drained, so the caller sees posted work done. Robolectric
 * does not launch started activities itself, so a test follows one screen to the next by taking
 * the next started intent and building that activity by hand. Shadow state is set before the
 * activity under test is built.
 */
package com.la.compass.gps.mobileapp.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.la.compass.gps.mobileapp.free.clock.ClockActivity;
import com.la.compass.gps.mobileapp.free.light.LightService;
import com.la.compass.gps.mobileapp.free.speedooo.FirstActivity;
import com.otaliastudios.cameraview.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CompActivityTest {

    /**
     * Every permission the compass screen may ask for; locationOffAndRefusedPermissions passes
     * results in this order, so index 3 is CAMERA.
     */
    private static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Sensors that the manager does not know yet; withSensors adds them so getDefaultSensor can
     * return them.
     */
    private final Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    // Robolectric's Geocoder shadow is set per instance; the activity makes its own.
    @Implements(Geocoder.class)
    public static class OneAddress {
        /**
         * Records whether the last lookup ran on the main thread; fixShowsPlace starts it at true,
         * so only a lookup on another thread turns it false.
         */
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            onMainThread = Looper.getMainLooper().isCurrentThread();
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main Street");
            // Always exactly one address, whose first line is the text the screen is expected to
            // show.
            return Collections.singletonList(address);
        }
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs create, start, postCreate, resume and visible.
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        // Idling then runs anything those lifecycle steps posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private CompActivity compass() {
        shadowOf(app).grantPermissions(ALL);
        return start(CompActivity.class, null);
    }

    private CompActivity withSensors() {
        // Without these, getDefaultSensor returns null for both types and Compass reports noSensor
        // instead of registering.
        shadowOf(sensors).addSensor(acc);
        shadowOf(sensors).addSensor(mag);
        return compass();
    }

    private void send(Sensor sensor, float... values) {
        // Delivers the event synchronously to every registered listener, so assertions can follow
        // at once.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    private CompActivity withFix() {
        // Enabled before the screen starts; locationOffAndRefusedPermissions covers the disabled
        // case, where the "Please Enable Gps" alert appears.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CompActivity a = compass();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(-3.25);
        // Reaches listeners already registered for GPS; idling then runs any main-thread work the
        // fix causes.
        shadowOf(gps).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int dial(Activity a) {
        // Identifies the dial by the resource id its background drawable was created from.
        return shadowOf(a.findViewById(R.id.img_compass).getBackground()).getCreatedFromResId();
    }

    /**
     * Opens a popup from its button, clicks one item in the latest popup window, and returns the
     * activity intent that click started, or null.
     */
    private Intent menu(CompActivity a, int button, int item) {
        a.findViewById(button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return next(a);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Dialog exitDialog(Activity a) {
        a.onBackPressed();
        // Back on these screens shows a dialog, and the latest one is returned so its buttons can
        // be clicked.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void welcomeScreen() {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        int[] ids = {R.id.welcome_compass, R.id.welcome_speedometer, R.id.welcome_clock};
        Class<?>[] targets = {CompActivity.class, FirstActivity.class, ClockActivity.class};
        // Each button is checked in turn against the activity it should start.
        for (int i = 0; i < 3; i++) {
            w.findViewById(ids[i]).performClick();
            assertEquals(targets[i].getName(), next(w).getComponent().getClassName());
        }
        Dialog dialog = exitDialog(w);
        // No only closes the dialog.
        dialog.findViewById(R.id.exit_dialog_noTextView).performClick();
        assertFalse(dialog.isShowing());
        // Rate opens the store page for this package while unresolved intents are still allowed.
        exitDialog(w).findViewById(R.id.exit_dialog_rateTextView).performClick();
        assertEquals("market://details?id=" + w.getPackageName(), next(w).getDataString());
        // From here on, startActivity throws for intents that no activity handles, so Rate takes
        // the toast path.
        shadowOf(app).checkActivities(true);
        exitDialog(w).findViewById(R.id.exit_dialog_rateTextView).performClick();
        assertEquals("Operation Not Supported", ShadowToast.getTextOfLatestToast());
        // Neither No nor the failed Rate finishes the screen; Exit does.
        assertFalse(w.isFinishing());
        exitDialog(w).findViewById(R.id.exit_dialog_exitTextView).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void readingsTurnDialAndSetLabel() {
        CompActivity a = withSensors();
        send(acc, 0, 0, 9.81f);
        // With gravity straight down z, H = E×A = (0, 196.2, 0), so R[1] = 1 and R[4] = 0, and
        // getOrientation gives atan2(1, 0) = 90°, east; the dial turns the other way, by -90.
        send(mag, -20, 0, -40);
        assertEquals(-90f, a.findViewById(R.id.img_compass).getRotation(), 0.5f);
        assertEquals("90° E", text(a, R.id.txt_north));
        // West: getOrientation gives -90, which must wrap to 270.
        send(mag, 20, 0, -40);
        assertEquals("270° W", text(a, R.id.txt_north));
    }

    @Test
    public void sideOfTheWorldRounding() {
        SOTWFormatter f = new SOTWFormatter(app);
        // 22.4 rounds to 22, and 22/45 = 0.49 gives N; 22.6 rounds to 23, and 0.51 gives NE;
        // 338/45 = 7.51 rounds to 8, which wraps to N; 359.6 rounds to 360 and becomes 0.
        String[] expected = {"22° N", "23° NE", "338° N", "0° N"};
        float[] azimuths = {22.4f, 22.6f, 338f, 359.6f};
        for (int i = 0; i < azimuths.length; i++) {
            assertEquals(expected[i], f.format(azimuths[i]));
        }
    }

    @Test
    public void noSensorAlertShowsOnce() {
        // No sensors are added, so the alert appears on the first resume; the later pause and
        // resume must not add a second dialog.
        Robolectric.buildActivity(CompActivity.class).setup().pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Your Device Dosen't Support the compass", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void magneticFieldShown() {
        CompActivity a = withSensors();
        // These components have length sqrt(10.24 + 15.21 + 0.01) = sqrt(25.46) ≈ 5.05, and the
        // label expects 5.
        send(mag, 3.2f, 3.9f, 0.1f);
        assertEquals("5 µT", text(a, R.id.comp_activity_magnetic_field_textview));
    }

    @Test
    @Config(shadows = OneAddress.class)
    public void fixShowsPlace() throws Exception {
        OneAddress.onMainThread = true;
        CompActivity a = withFix();
        assertEquals("Lat: 12.5", text(a, R.id.txt_lat));
        assertEquals("Long: -3.25", text(a, R.id.txt_long));
        // the address is looked up off the main thread
        long end = System.currentTimeMillis() + 5000;
        while (!"1 Main Street".equals(text(a, R.id.txt_address)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1 Main Street", text(a, R.id.txt_address));
        assertFalse(OneAddress.onMainThread);
    }

    @Test
    public void locationOffAndRefusedPermissions() {
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CompActivity a = compass();
        assertEquals("Please Enable Gps", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // The results line up with ALL, so -1 (denied) sits at index 3, CAMERA.
        a.onRequestPermissionsResult(1, ALL, new int[]{0, 0, 0, -1, 0, 0});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        // the updates asked for end with the screen
        String lat = text(a, R.id.txt_lat);
        a.onDestroy();
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lat, text(a, R.id.txt_lat));
    }

    @Test
    public void shareOffersLastFix() {
        CompActivity before = compass();
        before.findViewById(R.id.location_share_linearLayout).performClick();
        // Without any fix, the share row starts nothing.
        assertNull(next(before));
        CompActivity a = withFix();
        a.findViewById(R.id.location_share_linearLayout).performClick();
        a.findViewById(R.id.comp_activity_location_linearLayout).performLongClick();
        // The tap and the long press each leave one chooser, and each wraps a directions link to
        // 12.5,-3.25.
        for (int i = 0; i < 2; i++) {
            Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("http://maps.google.com/maps?daddr=12.5,-3.25", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void lockFreezesDial() {
        CompActivity a = withSensors();
        // Locked before any reading, so the dial keeps its initial rotation of 0.
        a.findViewById(R.id.lock_button).performClick();
        send(acc, 0, 0, 9.81f);
        send(mag, -20, 0, -40);
        assertEquals(0f, a.findViewById(R.id.img_compass).getRotation(), 0f);
        // After unlocking, the same east readings turn the dial to -90, as in
        // readingsTurnDialAndSetLabel.
        a.findViewById(R.id.lock_button).performClick();
        send(acc, 0, 0, 9.81f);
        send(mag, -20, 0, -40);
        assertEquals(-90f, a.findViewById(R.id.img_compass).getRotation(), 0.5f);
    }

    @Test
    public void calibrationDialog() {
        compass().findViewById(R.id.calibration_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal that the click posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void modeMenu() {
        CompActivity a = compass();
        // On a fresh screen, the first item starts nothing and keeps the screen open; after
        // another mode it restarts the compass and finishes this one.
        assertNull(menu(a, R.id.drop_down, R.id.ItemA));
        assertFalse(a.isFinishing());
        CameraView camera = (CameraView) a.findViewById(R.id.camera);
        menu(a, R.id.drop_down, R.id.ItemB);
        assertTrue(camera.isStarted() && camera.getVisibility() == View.VISIBLE);
        // The camera must be running again after a pause and resume.
        a.onPause();
        a.onResume();
        assertTrue(camera.isStarted());
        assertEquals(R.drawable.standard_mode, dial(a));
        menu(a, R.id.drop_down, R.id.ItemC);
        assertEquals(R.drawable.night_mode, dial(a));
        assertEquals(CompActivity.class.getName(), menu(a, R.id.drop_down, R.id.ItemA).getComponent().getClassName());
        assertTrue(a.isFinishing());

        int[] items = {R.id.ItemD, R.id.ItemE};
        for (int i = 0; i < 2; i++) {
            // D opens a normal map (type 1) and E a satellite map (type 2), checked as i + 1.
            MapsActivity maps = start(MapsActivity.class, menu(a, R.id.drop_down, items[i]));
            final GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i + 1, map[0].getMapType());
            assertTrue(map[0].isMyLocationEnabled());
        }
    }

    @Test
    public void settingsMenu() {
        CompActivity a = compass();
        Intent share = menu(a, R.id.setting_btn, R.id.SettingA).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + a.getPackageName()));
        assertEquals("market://details?id=" + a.getPackageName(), menu(a, R.id.setting_btn, R.id.SettingB).getDataString());
        // No store app: the web page opens instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + a.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(web.getDataString(), menu(a, R.id.setting_btn, R.id.SettingB).getDataString());

        SettingActivtiy settings = start(SettingActivtiy.class, menu(a, R.id.setting_btn, R.id.SettingD));
        // Opening settings finishes the compass; SettingActivtiy's back builds a fresh one.
        assertTrue(a.isFinishing());
        // The switch starts checked because nothing is stored yet, so one click stores 2 and hides
        // the coordinates.
        settings.findViewById(R.id.setting_coordinates_switch).performClick();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        CompActivity back = start(CompActivity.class, next(settings));
        assertEquals(View.INVISIBLE, back.findViewById(R.id.txt_lat).getVisibility());
        assertEquals(View.VISIBLE, back.findViewById(R.id.txt_address).getVisibility());

        // A new settings screen reads the stored 2 and shows the coordinates switch off.
        settings = start(SettingActivtiy.class, null);
        assertFalse(((Switch) settings.findViewById(R.id.setting_coordinates_switch)).isChecked());
        // The address switch likewise goes from unset to 2, which hides the address.
        settings.findViewById(R.id.setting_address_switch).performClick();
        settings.onBackPressed();
        assertEquals(View.INVISIBLE, start(CompActivity.class, next(settings)).findViewById(R.id.txt_address).getVisibility());
    }

    @Test
    public void chosenDialShowsOnCompass() {
        CompActivity a = compass();
        a.findViewById(R.id.compass_button).performClick();
        CompassActivity chooser = start(CompassActivity.class, next(a));
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.compass_recyclerView);
        // The grid lays out all seven dials.
        assertEquals(7, list.getChildCount());
        // Index 3 is compass_4; the chooser then returns through WelcomeActivity, whose restart
        // extra opens the compass with that dial.
        list.getChildAt(3).performClick();
        WelcomeActivity welcome = start(WelcomeActivity.class, next(chooser));
        assertEquals(R.drawable.compass_4, dial(start(CompActivity.class, next(welcome))));
    }

    @Test
    public void backFinishesWithoutAd() {
        CompActivity a = compass();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The interstitial from App has not loaded here, and back still finishes the screen.
        assertFalse(App.getInterstitialAd().isLoaded());
    }

    private CompActivity flash(boolean flash, boolean camera) {
        // Sets whether the device reports a flash and whether CAMERA is granted, before the screen
        // is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        shadowOf(app).grantPermissions(ALL);
        if (!camera) {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
        return start(CompActivity.class, null);
    }

    /**
     * Optionally taps the bulb, drains the looper and returns the drawable resource the bulb now
     * shows.
     */
    private static int bulb(CompActivity a, boolean tap) {
        ImageView bulb = (ImageView) a.findViewById(R.id.light_button);
        if (tap) {
            bulb.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(bulb.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void torchOnAndOff() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera 0 reports a flash, so FlashManager.setTorch picks it.
        shadowOf(cameras).addCamera("0", back);
        CompActivity a = flash(true, true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        assertEquals(R.drawable.bulb_on, bulb(a, true));
        // Runs the started service through a full start and destroy, as if it had been stopped
        // from elsewhere; onDestroy turns the torch off, clears the flag and broadcasts.
        Robolectric.buildService(LightService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).destroy();
        // Stopped from elsewhere: the broadcast resets the bulb.
        assertEquals(R.drawable.bulb_off, bulb(a, false));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // The default of true means this passes only if false was actually written.
        assertFalse(prefs.getBoolean(LightService.SERVICE_RUNNING, true));

        assertEquals(R.drawable.bulb_on, bulb(a, true));
        // This time the service stays running, so the torch is on and the flag is true.
        Robolectric.buildService(LightService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(prefs.getBoolean(LightService.SERVICE_RUNNING, false));
        // A second tap shows the bulb off and stops the service.
        assertEquals(R.drawable.bulb_off, bulb(a, true));
        assertEquals(LightService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void noFlashOrNoCamera() {
        // Without the flash feature, a tap shows the no_flash toast and starts no service.
        assertEquals(R.drawable.bulb_off, bulb(flash(false, true), true));
        assertEquals(app.getString(R.string.no_flash), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        CompActivity b = flash(true, false);
        // Kept so the test can show that the tap makes a new permission request instead of reusing
        // one from start-up.
        ShadowActivity.PermissionsRequest before = shadowOf(b).getLastRequestedPermission();
        bulb(b, true);
        assertNotSame(before, shadowOf(b).getLastRequestedPermission());
        // CAMERA is third in the permission request the bulb tap makes.
        assertEquals(Manifest.permission.CAMERA, shadowOf(b).getLastRequestedPermission().requestedPermissions[2]);
        // No service is started while CAMERA stays refused.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
