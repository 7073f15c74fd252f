// Stand-in for Google Play services' fused location (needs Google Play services on a device): see README.md.
package com.google.android.gms.location;

/** Whether the location provider behind the client can give fixes. */
public class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
