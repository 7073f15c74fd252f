/*
 * Runs the main compass screen: a rotating dial and heading label driven by compass listener
 * callbacks, a magnetic-field readout, coordinates and a geocoded address from fused location
 * updates, a camera preview behind the dial, a flashlight toggle backed by LightService, and two
 * popup menus for display modes and app actions. onCreate wires the views, applies saved display
 * choices read through helper, builds the Compass and, once location permissions are held,
 * registers for location updates; onRequestPermissionsResult repeats that registration after the
 * user answers. Lifecycle methods start and stop the compass and camera, with dialLocked and
 * cameraMode keeping those restarts in line with the lock and mode buttons. The static
 * selectedMode and selectedSetting fields decide which menu entries are highlighted, across
 * instances in the same process.
 */
package com.la.compass.gps.mobileapp.free;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.la.compass.gps.mobileapp.free.Util.utils;
import com.la.compass.gps.mobileapp.free.light.FlashManager;
import com.la.compass.gps.mobileapp.free.light.LightService;
import com.otaliastudios.cameraview.CameraView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click and long-click listener; onClick and onLongClick dispatch on the view id
 * of each view registered in onCreate.
 */
public class CompActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "CompassActivity";

    /**
     * Static, so the value outlives this instance being finished and recreated within one process;
     * initiatePopupWindow reads it to choose the highlighted mode entry. Menu items A to E set it
     * to 1 to 5.
     */
    public static int selectedMode = 0;
    /**
     * Static counterpart for the settings menu: entries A to D set 1 to 4, and 0 means nothing has
     * been chosen in this process yet.
     */
    public static int selectedSetting = 0;
    /**
     * Created in setupCompass and started or stopped by the lifecycle methods and the lock button;
     * its listener feeds the arrow, heading label and magnet readout.
     */
    private Compass compass;
    private ImageView arrowView;
    private TextView sotwLabel;  // SOTW is for "side of the world"
    private SOTWFormatter sotwFormatter;

    /**
     * txt_north is the same view as sotwLabel, since both are looked up from R.id.txt_north.
     */
    TextView mTxtAddress, txt_lat, txt_long, txt_north;
    TextView magneticFieldTextView;

    private AdView mAdView;

    private ImageView compass_button;

    /**
     * Live preview shown behind the dial only after a camera mode has been picked from the mode
     * menu.
     */
    private CameraView mcamera;
    private ImageView lock_button;
    ImageView img_compass;
    private ImageView setting_btn;
    ImageView drop_down;
    LinearLayout locationLinearLayout;
    LinearLayout locationShareLinearLayout;
    ImageView calibration_button;

    /**
     * The three location fields are rebuilt together in onCreate and again in
     * onRequestPermissionsResult; requestLocationUpdates needs all three set first.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationRequest locationRequest;
    LocationCallback locationCallback;

    /**
     * Returns false at the first permission that is not granted. A null context or null array
     * skips the loop and yields true, and so does an empty array, so callers must pass every
     * permission they need.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    utils helper;
    /**
     * The mode popup declares its own final locals with these names, which shadow these fields
     * inside initiatePopupWindow.
     */
    TextView itema, itemb, itemc, itemd, iteme;
    /**
     * Display choices read through helper in onCreate; switch_Value governs the coordinate labels
     * and switch_location the address label.
     */
    int switch_Value, settingvalue, switch_location, switch_angle;
    LayoutInflater mInflater;
    Intent mIntent;

    /**
     * Index into img_compass_list for the dial face, read under "img_value"; it must stay within 0
     * to 6, because get throws for any other index.
     */
    public int img_Value = 0;
    /**
     * Raw list of dial drawable ids, cast back to Integer when read; index 0 is compass_1 and
     * index 6 is compass_7, so the order sets which face each saved index picks.
     */
    ArrayList img_compass_list = new ArrayList(Arrays.asList(R.drawable.compass_1, R.drawable.compass_2,
            R.drawable.compass_3, R.drawable.compass_4, R.drawable.compass_5, R.drawable.compass_6, R.drawable.compass_7));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is fixed to portrait, so the dial and camera preview only ever lay out in one
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_comp);
        sotwFormatter = new SOTWFormatter(this);
        // arrowView and img_compass are the same view: adjustArrow rotates it while the mode menu
        // swaps its background, so face and rotation are set independently.
        arrowView = findViewById(R.id.img_compass);
        sotwLabel = findViewById(R.id.txt_north);

        locationLinearLayout = findViewById(R.id.comp_activity_location_linearLayout);
        // Long-pressing the coordinates block and tapping the share block both send the same maps
        // link built from location; see onLongClick and onClick.
        locationLinearLayout.setOnLongClickListener(this);
        locationShareLinearLayout = findViewById(R.id.location_share_linearLayout);
        locationShareLinearLayout.setOnClickListener(this);

        img_compass = findViewById(R.id.img_compass);
        setting_btn = findViewById(R.id.setting_btn);
        calibration_button = findViewById(R.id.calibration_button);
        lightImageView = findViewById(R.id.light_button);

        lightImageView.setOnClickListener(this);
        calibration_button.setOnClickListener(this);

        mTxtAddress = findViewById(R.id.txt_address);
        txt_north = findViewById(R.id.txt_north);
        txt_lat = findViewById(R.id.txt_lat);
        txt_long = findViewById(R.id.txt_long);

        magneticFieldTextView = findViewById(R.id.comp_activity_magnetic_field_textview);

        compass_button = findViewById(R.id.compass_button);
        drop_down = findViewById(R.id.drop_down);
        compass_button.setOnClickListener(this);

        mcamera = findViewById(R.id.camera);
        lock_button = findViewById(R.id.lock_button);
        lock_button.setOnClickListener(this);
        setting_btn.setOnClickListener(this);

        helper = new utils(this);

        // Keys must match those written elsewhere character for character; "Switch_location" and
        // "Switch_angle" begin with a capital letter while "switch_Value" does not.
        switch_Value = helper.getIntFrompref("switch_Value");
        switch_location = helper.getIntFrompref("Switch_location");
        switch_angle = helper.getIntFrompref("Switch_angle");
        settingvalue = helper.getIntFrompref("setting_value");


        // Values 0 and 1 both show the coordinates and 2 hides them; INVISIBLE keeps their space
        // in the layout. Any other value leaves the views as the layout declares them.
        if (switch_Value == 0) {
            txt_lat.setVisibility(View.VISIBLE);
            txt_long.setVisibility(View.VISIBLE);
        } else if (switch_Value == 1) {
            txt_lat.setVisibility(View.VISIBLE);
            txt_long.setVisibility(View.VISIBLE);
        } else if (switch_Value == 2) {
            txt_lat.setVisibility(View.INVISIBLE);
            txt_long.setVisibility(View.INVISIBLE);
        }


        // Same scheme for the address line: 0 or 1 shows it and 2 hides it.
        if (switch_location == 0) {
            mTxtAddress.setVisibility(View.VISIBLE);

        } else if (switch_location == 1) {
            mTxtAddress.setVisibility(View.VISIBLE);
        } else if (switch_location == 2) {
            mTxtAddress.setVisibility(View.INVISIBLE);
        }

        img_Value = helper.getIntFrompref("img_value");

        // For 0 the explicit branch and the list lookup give the same drawable; any other index
        // goes through the list, for example img_Value 3 selects compass_4.
        if (img_Value == 0) {
            img_compass.setBackgroundResource(R.drawable.compass_1);
        } else {
            img_compass.setBackgroundResource((Integer) img_compass_list.get(img_Value));
        }

        drop_down.setOnClickListener(this);
        // Below API 23 permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission_check();
        }

        // The compass is only created here; onStart and onResume start it.
        setupCompass();

        // noFlash makes toggleStatus show a message instead of starting LightService.
        if (!FlashManager.isFlashAvailable(getApplicationContext()))
            noFlash = true;


        mAdView = findViewById(R.id.comp_activity_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        buildLocationRequest();
        buildLocationCallBack(this);

        // Updates start only when both fine and coarse location are granted. Otherwise the
        // permission dialog is shown and onRequestPermissionsResult starts the updates after the
        // user answers; the return is the last step of onCreate either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) {

            permission_check();
            return;
        } else {
            // A null Looper runs the callback on the calling thread's looper, here the main
            // thread, which is why the callback may set the coordinate labels directly.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    /**
     * Asks for high-accuracy fixes. LocationRequest intervals are in milliseconds, so 2 and 1 ask
     * for fixes as fast as the provider can give them, and a zero smallest displacement reports
     * fixes without any movement. The callback removes itself after its first result, so each
     * registration yields one fix.
     */
    public void buildLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(2);
        locationRequest.setFastestInterval(1);
        locationRequest.setSmallestDisplacement(0f);

    }

    /**
     * Newest fix, or null until the first one arrives; both share paths check it and do nothing
     * while it is null.
     */
    Location location = null;

    /**
     * Builds the callback that fills the coordinate and address labels from one fix and then
     * unregisters itself, and that warns with a dialog when location becomes unavailable.
     */
    private void buildLocationCallBack(final Context context) {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation gives the most recent fix in the delivered batch.
                Location newLocation = locationResult.getLastLocation();
                // Stored before the views change, so a share tap right after this callback already
                // sees the new fix.
                location = newLocation;
                Log.i(TAG, "Location " + newLocation.toString());
                // Labels show the raw double values, for example "Lat: 51.5072".
                txt_lat.setText("Lat: " + newLocation.getLatitude());
                txt_long.setText("Long: " + newLocation.getLongitude());
                // The lookup may go to the network, so it runs off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Geocoder geocoder = new Geocoder(CompActivity.this, Locale.getDefault());

                            // maxResults is 1, so only the first address is read. An empty result
                            // makes get(0) throw; that exception, like any geocoder failure, is
                            // caught below and the address label keeps its previous text.
                            List<Address> address = geocoder.getFromLocation(newLocation.getLatitude(), newLocation.getLongitude(), 1);

                            final String str = address.get(0).getAddressLine(0);
                            // Views may only be changed on the UI thread, so the address text is
                            // posted back with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtAddress.setText(str);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }).start();

                Log.i("CompActivity", newLocation.toString());

                // Removing the callback after the first result means later movement is not
                // tracked; a new registration happens only from onCreate or the permission result.
                if (fusedLocationProviderClient != null) {
                    fusedLocationProviderClient.removeLocationUpdates(locationCallback);

                }

            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // Shown only when the provider reports location as unavailable; both buttons just
                // dismiss, and setCancelable(false) means one of them must be pressed.
                if (!locationAvailability.isLocationAvailable()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CompActivity.this);
                    builder.setTitle("Please Enable Gps")
                            .setMessage(" Enable GPS and Internet Compulsory")
                            .setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }

        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "start compass");
        // A locked dial stays frozen until it is unlocked.
        if (compass != null && !dialLocked) {
            compass.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensors and camera are released each time the screen leaves the foreground; onResume
        // undoes each step.
        if (compass != null) {
            compass.stop();
        }
        if (mcamera != null) {
            mcamera.stop();
        }

        // Pairs with the registration made in onResume.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (compass != null && !dialLocked) {
            compass.start();
        }
        if (mcamera != null) {
            // A camera mode's preview, stopped in onPause, starts again.
            if (cameraMode) {
                mcamera.start();
            }
            // updateStatus reloads the running flag that LightService keeps in shared preferences,
            // so the bulb icon matches a flashlight toggled while this screen was paused.
            updateStatus();
            updateBackground();
            // While resumed, the receiver turns the bulb icon off if the service stops on its own.
            registerReceiver(mReceiver, new IntentFilter(LightService.ACTION_SERVICE_STOPPED));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the compass again after onPause; onStart starts it once more unless the dial is
        // locked.
        if (compass != null) {
            compass.stop();
        }
    }

    private void setupCompass() {
        // The listener is set right after construction, before onStart or onResume can start the
        // compass.
        compass = new Compass(this);
        compass.setListener(getCompassListener());
    }

    private void adjustArrow(float azimuth) {
        // The dial turns opposite to the heading so its north mark keeps pointing north: at
        // azimuth 90, facing east, the view rotates to -90 degrees.
        arrowView.setRotation(-azimuth);
    }

    private void adjustMagnet(float[] values) {
        // Each axis is rounded before the magnitude is taken. For example, (3.2, 3.9, 0.1) becomes
        // (3, 4, 0), which shows as "5 µT". The values array needs at least three entries.
        float x = Math.round(values[0]);
        float y = Math.round(values[1]);
        float z = Math.round(values[2]);
        String text = String.format("%.0f µT", Math.sqrt(x * x + y * y + z * z));
        magneticFieldTextView.setText(text);
    }

    /**
     * The heading text comes from sotwFormatter, created in onCreate.
     */
    private void adjustSotwLabel(float azimuth) {
        sotwLabel.setText(sotwFormatter.format(azimuth));
    }

    private Compass.CompassListener getCompassListener() {
        // All three callbacks post their view work through runOnUiThread; each value is captured
        // as final so the Runnables can read it later.
        return new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(final float azimuth) {
                // UI updates only in UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adjustArrow(azimuth);
                        adjustSotwLabel(azimuth);
                    }
                });
            }

            @Override
            public void onNewMagnet(final float[] values) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adjustMagnet(values);
                    }
                });
            }

            @Override
            public void noSensor() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag keeps repeated noSensor callbacks from stacking dialogs; it is
                        // checked here and set in noSensorAlert, both on the UI thread.
                        if (!hasShownNoSensorAlert) {
                            noSensorAlert();
                        }
                    }
                });
            }
        };
    }

    /**
     * Close only dismisses the dialog; the screen stays open without a working dial.
     */
    private void noSensorAlert() {
        new AlertDialog.Builder(this)
                .setMessage("Your Device Dosen't Support the compass")
                .setCancelable(false)
                .setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                            }
                        })
                .show();
        hasShownNoSensorAlert = true;
    }

    /**
     * Set once the no-sensor dialog has been shown and never reset, so it appears at most once per
     * instance.
     */
    boolean hasShownNoSensorAlert = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is destroyed here after onPause has already stopped it.
        if (mcamera != null) {
            mcamera.destroy();
        }
        // Updates still waiting for a first fix end with the screen.
        if (fusedLocationProviderClient != null) {
            // Removing an already-removed callback is harmless, so this also runs after the first
            // fix.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The cleanup runs after every finish of this activity, including the ones from mode item
        // A and settings entry D.
        if (helper != null)
            helper.clear_resetvalue();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.compass_button:
                mIntent = new Intent(CompActivity.this, CompassActivity.class);
                startActivity(mIntent);
                break;
            case R.id.lock_button:
                // dialLocked true means the dial is frozen. Stopping the compass halts azimuth
                // updates, so the arrow keeps its last rotation until unlocked.
                if (!dialLocked) {
                    compass.stop();
                    dialLocked = true;
                    lock_button.setImageResource(R.drawable.lock);
                } else if (dialLocked) {
                    dialLocked = false;
                    lock_button.setImageResource(R.drawable.unlock);
                    compass.start();
                }
                break;
            case R.id.calibration_button:
                caliboration_dialoug();
                break;
            case R.id.drop_down:
                initiatePopupWindow();
                break;

            case R.id.setting_btn:
                initiatePopupWindow_Setting();

                break;
            case R.id.light_button:
                // On API 23 and up the flashlight needs the camera permission at run time; without
                // it the full permission request is made and nothing else happens, so the user
                // must tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        toggleStatus();
                    else
                        permission_check();
                } else {
                    toggleStatus();
                }
                break;

            case R.id.location_share_linearLayout:
                // Nothing is shared before the first fix. The maps link carries the coordinates as
                // the daddr value, latitude and longitude joined by a comma.
                if (location != null) {

                    String geoUri = "http://maps.google.com/maps?daddr=" + location.getLatitude() + "," + location.getLongitude();

                    try {
                        // createChooser lets the user pick the receiving app; any failure to start
                        // it is caught and the tap has no effect.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Location");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, geoUri);
                        startActivity(Intent.createChooser(sharingIntent, "choose one"));

                    } catch (Exception e) {
                    }
                }
            default:
                break;
        }
    }

    /**
     * cameraMode becomes true once a camera mode (B or C) has been chosen. Only then does item A
     * restart the activity to leave camera mode.
     */
    boolean cameraMode = false;
    /**
     * True while the lock button has frozen the dial; onStart and onResume skip compass.start
     * while it is set. A new instance starts unlocked.
     */
    boolean dialLocked = false;

    void caliboration_dialoug() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        // Inflated with a null parent, so the dialog supplies the layout parameters.
        View v = LayoutInflater.from(this).inflate(R.layout.callibration_layout, null);
        builder.setView(v);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Requests all five permissions in one call with request code 1, which
     * onRequestPermissionsResult matches; no dialog appears when all are already granted.
     */
    public void permission_check() {

        String[] permissions_required = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

        if (!hasPermissions(this, permissions_required))
            ActivityCompat.requestPermissions(this, permissions_required, 1);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Checks the current grant state of all five permissions rather than grantResults, so
            // one denial among them shows the toast and no location updates start.
            if (!(hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE))) {
                Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
            } else {
                // Rebuilds the client, request and callback before registering, in the same order
                // as the end of onCreate.
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                buildLocationRequest();
                buildLocationCallBack(this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)) {

                    permission_check();
                    return;
                } else {
                    fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
                }
            }
        }
    }

    /**
     * Builds and shows the mode menu under drop_down. Items B and C switch the dial to a camera
     * mode in place, D and E open MapsActivity with a saved choice, and A leaves camera mode by
     * relaunching. The popup replaces mDropdown, which each item dismisses; an exception while
     * building it is printed and whatever mDropdown held before is returned.
     */
    private PopupWindow initiatePopupWindow() {

        try {
            mInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = mInflater.inflate(R.layout.popmenu, null);
            final TextView itema = view.findViewById(R.id.ItemA);
            final TextView itemb = view.findViewById(R.id.ItemB);
            final TextView itemc = view.findViewById(R.id.ItemC);
            final TextView itemd = view.findViewById(R.id.ItemD);
            final TextView iteme = view.findViewById(R.id.ItemE);

            itema.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Item A only acts while a camera mode is active. It relaunches this activity
                    // and finishes this one. selectedMode is set after finish() so the next instance
                    // sees 1.
                    if (cameraMode) {
                        startActivity(new Intent(getApplicationContext(), CompActivity.class));
                        // setting_value records the chosen entry as 1 to 5, the same number stored
                        // in selectedMode.
                        helper.saveInPref("setting_value", 1);
                        itema.setTextColor(getResources().getColor(R.color.white));
                        itema.setBackgroundResource(R.drawable.gradient_grey);
                        finish();
                        selectedMode = 1;
                    }
                    // Dismissed even when nothing was done, so tapping A outside a camera mode
                    // just closes the menu.
                    mDropdown.dismiss();
                }
            });

            itemb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Camera modes swap the dial face and show the live preview behind it.
                    // cameraMode lets item A undo this later.
                    img_compass.setBackgroundResource(R.drawable.standard_mode);
                    // The preview must be both visible and started; onPause stops it and onResume
                    // restarts it while cameraMode is true.
                    mcamera.setVisibility(View.VISIBLE);
                    mcamera.start();
                    helper.saveInPref("setting_value", 2);
                    cameraMode = true;
                    itemb.setTextColor(getResources().getColor(R.color.white));
                    itemb.setBackgroundResource(R.drawable.gradient_grey);
                    selectedMode = 2;
                    mDropdown.dismiss();
                }
            });
            itemc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as item B but with the night face and setting_value 3.
                    img_compass.setBackgroundResource(R.drawable.night_mode);
                    mcamera.setVisibility(View.VISIBLE);
                    mcamera.start();
                    cameraMode = true;
                    helper.saveInPref("setting_value", 3);
                    itemc.setTextColor(getResources().getColor(R.color.white));
                    itemc.setBackgroundResource(R.drawable.gradient_grey);
                    selectedMode = 3;
                    mDropdown.dismiss();
                }
            });
            itemd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // D and E both open MapsActivity and differ only in the saved map_value, 1 or
                    // 2, and setting_value, 4 or 5.
                    startActivity(new Intent(CompActivity.this, MapsActivity.class));
                    helper.saveInPref("map_value", 1);
                    helper.saveInPref("setting_value", 4);
                    itemd.setTextColor(getResources().getColor(R.color.white));
                    itemd.setBackgroundResource(R.drawable.gradient_grey);
                    selectedMode = 4;
                    mDropdown.dismiss();
                }
            });

            iteme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CompActivity.this, MapsActivity.class));
                    helper.saveInPref("map_value", 2);
                    helper.saveInPref("setting_value", 5);
                    iteme.setTextColor(getResources().getColor(R.color.white));
                    iteme.setBackgroundResource(R.drawable.gradient_grey);
                    selectedMode = 5;
                    mDropdown.dismiss();
                }
            });

            // selectedMode is static, so the highlighted menu entry carries over to new instances
            // of this activity within the same process.
            if (selectedMode == 0) {
                itema.setTextColor(getResources().getColor(R.color.white));
                itema.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedMode == 1) {
                itema.setTextColor(getResources().getColor(R.color.white));
                itema.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedMode == 2) {
                itemb.setTextColor(getResources().getColor(R.color.white));
                itemb.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedMode == 3) {
                itemc.setTextColor(getResources().getColor(R.color.white));
                itemc.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedMode == 4) {
                itema.setTextColor(getResources().getColor(R.color.white));
                itema.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedMode == 5) {
                itema.setTextColor(getResources().getColor(R.color.white));
                itema.setBackgroundResource(R.drawable.gradient_grey);
            }

            view.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            // The true argument makes the popup focusable, and with the background drawable set
            // below, a touch outside closes it.
            mDropdown = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Drawable background = getResources().getDrawable(
                    android.R.drawable.editbox_dropdown_light_frame);
            mDropdown.setBackgroundDrawable(background);
            mDropdown.setAnimationStyle(R.style.popup_window_animation);
            // Offset 500 pixels right and 1 down from drop_down; both menus use the same anchor
            // and offset.
            mDropdown.showAsDropDown(drop_down, 500, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDropdown;
    }

    /**
     * Builds and shows the actions menu: share the app, open its store page from two entries, or
     * open the settings screen. It replaces mDropdown like the mode menu and returns the previous
     * popup if building fails.
     */
    private PopupWindow initiatePopupWindow_Setting() {

        try {
            mInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = mInflater.inflate(R.layout.popmenu_setting, null);
            TextView settinga = view.findViewById(R.id.SettingA);
            TextView settingb = view.findViewById(R.id.SettingB);
            TextView settingc = view.findViewById(R.id.SettingC);
            TextView settingd = view.findViewById(R.id.SettingD);

            settinga.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent sharingIntent = new Intent(
                                Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Latest Digital Compass");
                        // The message names this app's own package, so the link follows whatever
                        // package is installed.
                        String shareBody = "\nDownload this app:\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "choose one"));
                        selectedSetting = 1;
                        mDropdown.dismiss();
                    } catch (Exception e) {

                    }
                }
            });

            settingb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // The market scheme needs a store app; without one,
                        // ActivityNotFoundException opens the web page for the same package.
                        // selectedSetting changes only on the try path.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                        selectedSetting = 2;
                        mDropdown.dismiss();
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        mDropdown.dismiss();
                    }
                }
            });

            settingc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // selectedSetting ends as 2 when the store app opens, and stays 3 only when the
                    // web fallback is used.
                    selectedSetting = 3;
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                        selectedSetting = 2;
                        mDropdown.dismiss();
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        mDropdown.dismiss();
                    }
                }
            });

            settingd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens settings and finishes this screen, so the finish override's cleanup
                    // runs and back from settings does not return to this instance.
                    startActivity(new Intent(CompActivity.this, SettingActivtiy.class));
                    selectedSetting = 4;
                    mDropdown.dismiss();
                    finish();
                }
            });

            // selectedSetting is static like selectedMode, so the settings highlight also
            // persists across instances.
            if (selectedSetting == 0) {
                settinga.setTextColor(getResources().getColor(R.color.white));
                settinga.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedSetting == 1) {
                settinga.setTextColor(getResources().getColor(R.color.white));
                settinga.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedSetting == 2) {
                settingb.setTextColor(getResources().getColor(R.color.white));
                settingb.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedSetting == 3) {
                settingc.setTextColor(getResources().getColor(R.color.white));
                settingc.setBackgroundResource(R.drawable.gradient_grey);
            } else if (selectedSetting == 4) {
                settinga.setTextColor(getResources().getColor(R.color.white));
                settinga.setBackgroundResource(R.drawable.gradient_grey);
            }


            view.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            mDropdown = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Drawable background = getResources().getDrawable(
                    android.R.drawable.editbox_dropdown_light_frame);
            mDropdown.setBackgroundDrawable(background);
            mDropdown.setAnimationStyle(R.style.popup_window_animation);
            mDropdown.showAsDropDown(drop_down, 500, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return mDropdown;
    }

    /**
     * Shared by both menus; it always holds the popup built last, and each item listener dismisses
     * whatever it holds when tapped.
     */
    private PopupWindow mDropdown = null;


    /**
     * Light shine manager
     **/
    private boolean on = false;
    private ImageView lightImageView;
    private boolean noFlash = false;
    /**
     * Registered in onResume and unregistered in onPause. It reacts only to
     * ACTION_SERVICE_STOPPED, resetting icon and flag so the next tap starts the service again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LightService.ACTION_SERVICE_STOPPED.equals(intent.getAction())) {
                lightImageView.setImageResource(R.drawable.bulb_off);
                on = false;
            }
        }
    };

    /**
     * A tap while on stops the service; a tap while off starts it unless noFlash is set, in which
     * case a message shows and the return skips the icon update.
     */
    private void toggleStatus() {
        if (on) {
            stopService(new Intent(getApplicationContext(), LightService.class));
            on = false;
        } else {
            if (noFlash) {
                Toast.makeText(getApplicationContext(), R.string.no_flash, Toast.LENGTH_LONG).show();
                return;
            }

            startService(new Intent(getApplicationContext(), LightService.class));
            on = true;
        }
        updateBackground();
    }

    private void updateStatus() {
        // Defaults to false when LightService has never written the key.
        on = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(LightService.SERVICE_RUNNING, false);
    }

    private void updateBackground() {
        if (on) {
            lightImageView.setImageResource(R.drawable.bulb_on);
        } else {
            lightImageView.setImageResource(R.drawable.bulb_off);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the coordinates block is handled. Returning true for every view marks each long
        // press as consumed, so no click follows it.
        switch (v.getId()) {
            case R.id.comp_activity_location_linearLayout:
                if (location != null) {
                    String geoUri = "http://maps.google.com/maps?daddr=" + location.getLatitude() + "," + location.getLongitude();

                    try {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Location");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, geoUri);
                        startActivity(Intent.createChooser(sharingIntent, "choose one"));

                    } catch (Exception e) {
                    }
                }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first; the interstitial from App is shown only
        // if it has already loaded, so nothing waits for it.
        if (App.getInterstitialAd().isLoaded()) {
            App.getInterstitialAd().show();
        }
    }
}
