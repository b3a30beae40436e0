// Stand-in for Google Maps (a renderer, not rebuilt): a map that keeps its markers and camera and draws nothing.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom, tilt, bearing;

    /**
     * Google Maps rejects a null target or a tilt outside 0 to 90. This stub copies every value
     * unchecked.
     */
    private CameraPosition(Builder builder) {
        target = builder.target;
        zoom = builder.zoom;
        tilt = builder.tilt;
        bearing = builder.bearing;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom, tilt, bearing;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(this);
        }
    }
}
