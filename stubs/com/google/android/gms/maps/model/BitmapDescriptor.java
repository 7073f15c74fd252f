// Stand-in for Google Maps (a map renderer and its tile server, not rebuilt here): see README.md.
package com.google.android.gms.maps.model;

/** A marker icon: the default pin in the given hue. */
public class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
