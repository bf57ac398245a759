// Stand-in for Google Maps' StreetViewPanorama: shows nothing; setting a position makes that the
// panorama's location and tells the change listener at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.util.Locale;

public final class StreetViewPanorama {

    public interface OnStreetViewPanoramaChangeListener {
        /** location is null when no panorama was found near the position asked for. */
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private LatLng position;
    private OnStreetViewPanoramaChangeListener changeListener;

    /** Made by SupportStreetViewPanoramaFragment; a test may make one on its own. */
    public StreetViewPanorama() {
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        // Always finds a panorama here; Google Maps reports null when none is near.
        StreetViewPanoramaLocation location = new StreetViewPanoramaLocation(position, String.format(
                Locale.ROOT, "pano_%.6f_%.6f", position.latitude, position.longitude));
        if (changeListener != null) {
            changeListener.onStreetViewPanoramaChange(location);
        }
    }

    /** The position last asked for, or null. */
    public LatLng getPosition() {
        return position;
    }
}
