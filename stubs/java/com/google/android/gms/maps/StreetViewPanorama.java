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
    private StreetViewPanoramaLocation location;
    private OnStreetViewPanoramaChangeListener changeListener;
    private boolean noPanoramas;

    /** Made by SupportStreetViewPanoramaFragment; a test may make one on its own. */
    public StreetViewPanorama() {
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new NullPointerException("position");
        }
        this.position = position;
        location = noPanoramas ? null : new StreetViewPanoramaLocation(position, String.format(
                Locale.ROOT, "pano_%.6f_%.6f", position.latitude, position.longitude));
        if (changeListener != null) {
            changeListener.onStreetViewPanoramaChange(location);
        }
    }

    /** The position last asked for, or null. */
    public LatLng getPosition() {
        return position;
    }

    /** The panorama now shown, or null before any position or when none was found. */
    public StreetViewPanoramaLocation getLocation() {
        return location;
    }

    /**
     * For tests: with true, later positions find no panorama (the change listener gets null), as
     * for a place Street View does not cover.
     */
    public void setNoPanoramas(boolean none) {
        noPanoramas = none;
    }
}
