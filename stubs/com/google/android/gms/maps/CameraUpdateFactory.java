/*
 * Stand-in for the Google Maps Android API, which no registry here serves. It draws no map: it
 * keeps what the app gives it so that a run can read it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * Works without initialization here, unlike the real factory, which throws until maps are
     * initialized.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        CameraUpdate update = new CameraUpdate();
        update.bounds = bounds;
        update.width = width;
        update.height = height;
        update.padding = padding;
        return update;
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        CameraUpdate update = new CameraUpdate();
        update.position = position;
        return update;
    }
}
