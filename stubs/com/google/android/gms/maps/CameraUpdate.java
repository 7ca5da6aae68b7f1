/*
 * Stand-in for the Google Maps Android API, which no registry here serves. It draws no map: it
 * keeps what the app gives it so that a run can read it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    public LatLngBounds bounds;
    public int width, height, padding;
    public CameraPosition position;
}
