/*
 * A list-based form of group selection. onResume builds the selected country's networks in the
 * order of its group ids, skipping unknown ids, and installs them as the list adapter. A tapped
 * network is stored on core as both id and object, and the app then navigates to the card screen.
 * Unlike the grid version, it returns early when no activity is attached and logs no screen view.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.models.networks.FuelNetwork
import com.ixlavio.eroute.uk_android.views.adapters.SelectGroupAdapter
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseListFragment

class GroupSelectFragmentOld : BaseListFragment() {
	var networksAvailable: ArrayList<FuelNetwork> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.empty_list_fragment, container, false)
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
	    // Reads the item from the list adapter; this is null when no adapter has been set, and
	    // then the type check fails.
	    val network = listAdapter?.getItem(position)
		if (network is FuelNetwork) {
			core.selectedGroup = network.id
			core.selectedGroupObject = network
			navigateTo(Fragments.CardFragment)
		}

    }

	override fun onResume() {
		super.onResume()
		val act = mActivity ?: return
		val country = core.findSelectedCountry()
		if (country != null) {
			// The list is replaced rather than appended to, so repeated resumes do not duplicate
			// networks.
			networksAvailable = ArrayList()
			for (group in country.groups) {
				val network = core.baseCountries.networks.firstOrNull{ it.id == group }
				if (network != null) {
					networksAvailable.add(network)
				}
			}
			// With no selected country, no adapter is assigned, and any earlier one stays in
			// place.
			listAdapter = SelectGroupAdapter(act, networksAvailable)
		}

	}

	companion object {
		fun newInstance(index: Fragments): GroupSelectFragmentOld {
			val frag = GroupSelectFragmentOld()
			val b = Bundle()
			frag.fragmentID = index
			b.putInt("index", index.ordinal)
			frag.arguments = b
			return frag
		}
	}
}
