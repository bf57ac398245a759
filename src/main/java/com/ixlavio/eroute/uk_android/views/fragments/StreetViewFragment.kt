/*
 * Shows a Street View panorama at the currently selected station and logs the screen view. Both
 * onCreateView and onResume copy the station's coordinates into latlng. onCreateView requests the
 * panorama from the child panorama fragment only while streetView is null. onResume calls
 * showStreetView only once streetView exists, so the first display waits on the panorama becoming
 * ready.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseStreetViewFragment

class StreetViewFragment : BaseStreetViewFragment() {

    companion object {
        fun newInstance(index: Fragments): StreetViewFragment {
            val frag = StreetViewFragment()

            val args = Bundle()

            frag.fragmentID = index
            args.putInt("index", index.ordinal)

            frag.arguments = args

            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val v = inflater.inflate(R.layout.fragment_street_view, container, false)
        // With no selected station, latlng keeps whatever value it already held.
        core.selectedStation?.let {
            latlng = LatLng(it.lat, it.lon)
        }
        if (streetView == null) {
            // The cast is nullable, so a layout without this child fragment yields null and no
            // panorama is requested; this fragment itself is passed as the ready callback.
            val streetViewPanoramaFragment = childFragmentManager.findFragmentById(R.id.street_view_view) as SupportStreetViewPanoramaFragment?
            streetViewPanoramaFragment?.getStreetViewPanoramaAsync(this)
        }
        return v
    }

    override fun onResume() {
        super.onResume()

        // Re-reads the station on every resume, so coming back after another station was selected
        // shows the new location.
        if (streetView != null) {
            core.selectedStation?.let {
                latlng = LatLng(it.lat, it.lon)
            }
            showStreetView()
        }

        // Log the screen view to Firebase Analytics
        var fba = FirebaseAnalytics.getInstance(mActivity!!)

        fba?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param("screen_name", "streetview")
            param("screen_class", "streetview_fragment")
        }
    }
}
