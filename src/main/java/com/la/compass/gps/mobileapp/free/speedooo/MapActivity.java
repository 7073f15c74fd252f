/*
 * Tracking map screen that publishes its map, text views and own instance through static fields
 * for ManualCounterService to update. onCreate binds the views, requests the map asynchronously
 * and starts the service if needed. reset_map clears the drawn route and the readings and also
 * empties the service's stored track.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.la.compass.gps.mobileapp.free.R;

/** The tracking map; ManualCounterService writes the static views and draws the route on map. */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Assigned only in onMapReady, so it is null until the map has arrived, and anything drawing
     * on it must check first.
     */
    public static GoogleMap map;
    public static TextView speedTV, speedUnitTv, maxSpeedTv, avgSpeedTv, distanceTv;
    private static MapActivity mapActivity_obj;

    public static MapActivity getMapActivity_obj() {
        return mapActivity_obj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_activity_map);
        speedTV = findViewById(R.id.speedTV);
        speedUnitTv = findViewById(R.id.speedUnitTv);
        maxSpeedTv = findViewById(R.id.maxSpeedTv);
        avgSpeedTv = findViewById(R.id.avgSpeedTv);
        distanceTv = findViewById(R.id.distanceTv);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // Set before the service check, so a service started just below can already reach this
        // instance.
        mapActivity_obj = this;
        if (!MainActivity.isMyServiceRunning(this, ManualCounterService.class)) {
            startService(new Intent(this, ManualCounterService.class));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    public void reset_map() {
        // Guarded because a reset can come before onMapReady has supplied the map.
        if (map != null) {
            map.clear();
        }
        speedTV.setText("0");
        maxSpeedTv.setText("0");
        avgSpeedTv.setText("0");
        distanceTv.setText("0");
        // Clears the service's stored track as well, not only what this screen shows.
        ManualCounterService.clearTracking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guard stops an older instance's onDestroy from clearing the reference of a screen
        // created after it.
        if (mapActivity_obj == this) {
            mapActivity_obj = null;
        }
    }
}
