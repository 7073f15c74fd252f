// Stand-in for Google Maps (a map renderer and its tile server, not rebuilt here): see README.md.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
