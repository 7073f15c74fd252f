// Stand-in for Google Play services' fused location (needs Google Play services on a device): see README.md.
package com.google.android.gms.location;

import android.location.Location;

/** The fix handed to a LocationCallback. */
public class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
