/*
 * Lists the stations core returned from the last search and opens the live map for the station the
 * user taps. The distance column header depends on whether the activity reports route search
 * results. onResume rebuilds the adapter from core.findReturnedStations each time, so the list
 * matches core's current results. It also logs a screen view.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.models.StationModel
import com.ixlavio.eroute.uk_android.views.adapters.SelectSiteAdapter
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseListFragment

class SiteSelectorFragment: BaseListFragment() {

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
	    // The tapped item is taken from the list adapter. Anything that is not a StationModel is
	    // ignored, and then nothing is selected and no navigation happens.
	    val station = listAdapter?.getItem(position)
		if (station is StationModel) {
			core.selectedStation = station
			navigateTo(Fragments.Live_Map)
		}

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rt = inflater.inflate(R.layout.station_list_fragment, container, false)
        // "== true" treats a missing activity the same as false, so the deviation header is shown
        // in that case.
        rt.findViewById<TextView>(R.id.distance_header).setText(if (mActivity?.isRouteSearchResults == true) R.string.direct_distance else R.string.deviation)
        return rt
    }

	override fun onResume() {
		super.onResume()
		// Without an activity, no adapter is installed and no screen view is logged.
		val act = mActivity ?: return
		listAdapter = SelectSiteAdapter(act,core.findReturnedStations())
		FirebaseAnalytics.getInstance(act)?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
			param(FirebaseAnalytics.Param.SCREEN_NAME, "site_selector")
			param(FirebaseAnalytics.Param.SCREEN_CLASS, "site_selector_fragment")
		}
	}

	companion object {
		fun newInstance(index: Fragments): SiteSelectorFragment {
			val frag = SiteSelectorFragment()
			val b = Bundle()
			frag.fragmentID = index
			b.putInt("index", index.ordinal)
			frag.arguments = b
			return frag
		}
	}
}
