/*
 * Stand-in for the Google Maps Android API, which no registry here serves. It draws no map: it
 * keeps what the app gives it so that a run can read it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    public final List<TileOverlayOptions> tileOverlays = new ArrayList<TileOverlayOptions>();
    public CameraUpdate camera;
    public int mapType;
    public OnMarkerClickListener markerClickListener;
    private final UiSettings uiSettings = new UiSettings();

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Keeps a copy, as the real map draws the line as it is at this call. */
    public final void addPolyline(PolylineOptions options) {
        // Returns nothing here; the real addPolyline and addTileOverlay return the Polyline and
        // TileOverlay they add.
        PolylineOptions copy = new PolylineOptions().color(options.color).width(options.width).zIndex(options.zIndex);
        copy.points.addAll(options.points);
        polylines.add(copy);
    }

    public final void addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
