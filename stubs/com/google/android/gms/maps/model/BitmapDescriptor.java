// Stand-in for Google Maps (a map renderer and its tile server, not rebuilt here): see README.md.
package com.google.android.gms.maps.model;

/** A marker icon; nothing is drawn, so it holds nothing. */
public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
