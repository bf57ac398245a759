/*
 * Lists every country held in core and records a tapped country as the selection, in core and in
 * settings, before moving on. Each onResume sets a fresh adapter over all countries and logs a
 * screen view. A country without groups skips group choice: selectedGroup is reset to -1 and the
 * card list opens. Otherwise the group screen opens.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.SettingsConstants
import com.ixlavio.eroute.uk_android.models.networks.Country
import com.ixlavio.eroute.uk_android.views.adapters.SelectCountryAdapter
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseListFragment

class CountrySelectorFragment : BaseListFragment() {
    companion object {
        /**
         * Stores the screen id on the fragment and its ordinal under the "index" argument.
         */
        fun newInstance(index: Fragments) : CountrySelectorFragment {
            val fragment = CountrySelectorFragment()
            val t = Bundle()
            fragment.fragmentID = index

            t.putInt("index", index.ordinal)

            fragment.arguments = t
            return fragment
        }
    }



    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)

        // This list has no header, so position indexes the adapter directly. An item that is not a
        // Country is ignored.
        val country = getListAdapter()?.getItem(position)

        if (country is Country){

            core.selectedCountry = country
            settings.writeString(SettingsConstants.SettingsKeys.SelectedCountry, country.name)

            if(country.groups.isEmpty()){
                // -1 is the group value that CardSelectFragment passes to getCardsForSelectedGroup
                // when the country has no groups.
                core.selectedGroup = -1
                navigateTo(Fragments.CardFragment)
            } else {
                navigateTo(Fragments.GroupFragment)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.empty_list_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()

        // With no attached activity, no adapter is set and no screen view is logged.
        mActivity?.let{

            setListAdapter(SelectCountryAdapter(it, core.baseCountries.countries))

            val firebaseAnalytics = FirebaseAnalytics.getInstance(it)
            var parameters = ParametersBuilder()

            parameters.param(FirebaseAnalytics.Param.SCREEN_NAME, "country_selection")
            parameters.param(FirebaseAnalytics.Param.SCREEN_CLASS, "country_selection_fragment")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, parameters.bundle)
        }

    }
}
