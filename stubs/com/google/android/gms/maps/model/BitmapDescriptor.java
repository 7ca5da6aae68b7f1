/*
 * Stand-in for the Google Maps Android API, which no registry here serves. It draws no map: it
 * keeps what the app gives it so that a run can read it.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
