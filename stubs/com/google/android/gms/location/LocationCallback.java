// Stand-in for Google Play services' fused location (needs Google Play services on a device): see README.md.
package com.google.android.gms.location;

/** Receives fixes and changes of availability; every method does nothing unless overridden. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
