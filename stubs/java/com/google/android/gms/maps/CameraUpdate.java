// Stand-in for Google Maps' CameraUpdate: holds what a camera move asks for (a new target, a new
// zoom, or bounds to fit) until GoogleMap applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The camera after this update, starting from current. */
    CameraPosition applyTo(CameraPosition current) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            // Fits a view 1000 pixels wide; Google Maps uses the map's real size.
            newZoom = zoomToFit(bounds);
        }
        if (target != null) {
            newTarget = target;
        }
        if (zoom != null) {
            newZoom = zoom;
        }
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new CameraPosition(newTarget, newZoom);
    }

    /**
     * A rough zoom at which the bounds fill a view about 1000 pixels across: at zoom z the world
     * (360 degrees of longitude) is 256 * 2^z pixels wide.
     */
    private static float zoomToFit(LatLngBounds b) {
        double lngSpan = b.northeast.longitude - b.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double latSpan = Math.abs(b.northeast.latitude - b.southwest.latitude);
        double span = Math.max(lngSpan, latSpan);
        if (span <= 0) {
            return MAX_ZOOM;
        }
        double z = Math.log(1000.0 / 256.0 * 360.0 / span) / Math.log(2.0);
        return (float) Math.floor(z);
    }
}
