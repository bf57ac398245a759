/*
 * Shows the fuel networks of the currently selected country in a grid and records the one the user
 * taps before moving to the card screen. onCreateView inflates the layout once and wires the
 * country button and the grid taps. onResume then rebuilds the network list from core, installs a
 * fresh adapter, logs a screen view and rebuilds the country button's content. A tap stores both
 * the network id and the network object on core, so later code can read either.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.models.networks.FuelNetwork
import com.ixlavio.eroute.uk_android.views.adapters.SelectGroupAdapter
import com.ixlavio.eroute.uk_android.views.customcomponents.ChangeCountryView
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseFragment

class GroupSelectFragment : BaseFragment() {
	var networksAvailable: ArrayList<FuelNetwork> = ArrayList()
	lateinit var gridView: GridView
	lateinit var countryButton: LinearLayout

	companion object {
		/**
		 * Stores the id on the instance and also as the enum ordinal under "index". The ordinal
		 * only maps back to the same entry while the order of the Fragments enum stays unchanged.
		 */
		fun newInstance(index: Fragments): GroupSelectFragment {
			val frag = GroupSelectFragment()
			val b = Bundle()
			frag.fragmentID = index
			b.putInt("index", index.ordinal)
			frag.arguments = b
			return frag
		}
	}
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// Passes false for attachToRoot because the returned view is attached by the fragment
		// machinery, not here.
		val rv = inflater.inflate(R.layout.fragment_groups_grid, container, false)
		gridView = rv.findViewById(R.id.gridView)
		countryButton = rv.findViewById(R.id.change_country)
		countryButton.setOnClickListener {
			navigateTo(Fragments.CountrySelector)
		}
		gridView.setOnItemClickListener { parent, view, position, id ->
				gridViewClickListener(parent, view, position, id)
		}
		return rv
	}

	override fun onResume() {
		super.onResume()
		val act = mActivity
		if (act != null) {
			val country = core.findSelectedCountry()
			// With no selected country, the grid keeps whatever adapter it already had.
			if (country != null) {
				// A new list on each resume stops entries from piling up across resumes.
				networksAvailable = ArrayList()
				for (group in country.groups) {
					// Keeps the order of country.groups and skips ids with no known network;
					// groups [a, b, c] with only a and c known give [a, c].
					val network = core.baseCountries.networks.firstOrNull{ it.id == group }
					if (network != null) {
						networksAvailable.add(network)
					}
				}
				gridView.adapter = SelectGroupAdapter(act, networksAvailable)
			}
			FirebaseAnalytics.getInstance(act)?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
				param(FirebaseAnalytics.Param.SCREEN_NAME, "group_selection")
				param(FirebaseAnalytics.Param.SCREEN_CLASS, "group_selection_fragment")
			}
		}
		// The country view is rebuilt on every resume, even without an activity
		countryButton.removeAllViews()
		// If the fragment has no context, the method returns after the views were already removed,
		// which leaves the button empty.
		countryButton.addView(ChangeCountryView(context ?: return), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

	}

	fun gridViewClickListener(l: AdapterView<*>, v: View, position: Int, id: Long) {
		val network = l.getItemAtPosition(position)
		// The type check ignores any item that is not a FuelNetwork.
		if (network is FuelNetwork) {
			core.selectedGroup = network.id
			core.selectedGroupObject = network
			navigateTo(Fragments.CardFragment)
		}
	}
}
