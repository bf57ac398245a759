// Stand-in for Google Maps' OnStreetViewPanoramaReadyCallback: told when
// SupportStreetViewPanoramaFragment has its StreetViewPanorama.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
