/*
 * Stand-in for the Google Maps Android API, which no registry here serves. It draws no map: it
 * keeps what the app gives it so that a run can read it.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public LatLng target;
    public float bearing, tilt, zoom;

    public static final class Builder {
        private final CameraPosition position = new CameraPosition();

        public Builder target(LatLng target) {
            position.target = target;
            return this;
        }

        public Builder bearing(float bearing) {
            position.bearing = bearing;
            return this;
        }

        public Builder tilt(float tilt) {
            position.tilt = tilt;
            return this;
        }

        public Builder zoom(float zoom) {
            position.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            // Gives the builder's own object, so later setter calls alter it; the real build makes
            // a new, immutable position.
            return position;
        }
    }
}
