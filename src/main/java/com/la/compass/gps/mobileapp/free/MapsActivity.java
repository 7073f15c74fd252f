/*
 * Shows a Google map whose type comes from a stored preference. When fine location is already
 * granted, it also turns on the my-location layer. onCreate only asks the fragment for the map
 * asynchronously; all set-up happens in onMapReady once the map arrives.
 */
package com.la.compass.gps.mobileapp.free;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.la.compass.gps.mobileapp.free.Util.utils;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map library calls onMapReady on the main thread once the map is ready.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // "map_value" is 1 (normal) or 2 (satellite), the same numbers as the map types.
        googleMap.setMapType(new utils(this).getIntFrompref("map_value"));
        // The permission is only checked here, never requested; setMyLocationEnabled throws a
        // SecurityException without it, so the layer simply stays off.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }
}
