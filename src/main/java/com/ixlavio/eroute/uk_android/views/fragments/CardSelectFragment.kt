/*
 * Shows the fuel cards for the selected country and group as a list, with a change-country header
 * row and a blank footer, and turns a chosen card into the next screen. Each onResume rebuilds the
 * adapter from core, registers this fragment as the activity's recent-card delegate until onPause,
 * and logs a screen view. A card chosen by tap or through recentCardSelected goes through
 * selectCard, which updates core and settings and then requests that card's map config.
 * parseSuccess stores the config and opens the filter screen, so navigation waits on the network
 * reply.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.communications.NetworkCalls
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.SettingsConstants
import com.ixlavio.eroute.uk_android.interfaces.RecentCardInterface
import com.ixlavio.eroute.uk_android.models.map.MapBaseModel
import com.ixlavio.eroute.uk_android.models.networks.FuelCard
import com.ixlavio.eroute.uk_android.views.adapters.SelectCardAdapter
import com.ixlavio.eroute.uk_android.views.customcomponents.ChangeCountryView
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseListFragment

class CardSelectFragment : BaseListFragment(), RecentCardInterface {
    companion object {
        /**
         * Keeps the screen id on the fragment and also, as its ordinal, under the "index" key of
         * the arguments Bundle.
         */
        fun newInstance(index: Fragments) : CardSelectFragment {
            val fragment = CardSelectFragment()
            val t = Bundle()
            fragment.fragmentID = index

            t.putInt("index", index.ordinal)

            fragment.arguments = t
            return fragment
        }
    }

    var headerView : ChangeCountryView? = null



    /**
     * Replaced on each resume when a selected country exists. Otherwise the list from the last
     * resume stays in place.
     */
    var cardsAvailable = ArrayList<FuelCard>()

    /**
     * Distinct map names across all cards in core, rebuilt on each resume.
     */
    var mapsList = listOf<String>()
    /**
     * Network names checked by printMissingNetwork. Several names appear more than once, so a name
     * without an image is reported once per occurrence.
     */
    val networksList = arrayOf(
            "Fleetpass",
            "Shell",
            "Fuelplus",
            "EDC",
            "Esso",
            "Q8",
            "Lukoil",
            "Gabriels",
            "Octa+",
            "Power",
            "Texaco",
            "BFC",
            "Avia",
            "Morrisons",
            "Tesco",
            "Jet",
            "Texaco",
            "UK Fuels",
            "DKV",
            "Shell",
            "Esso",
            "DKV",
            "BP",
            "Texaco",
            "DCI",
            "Texaco",
            "Circle K",
            "Top Oil",
            "Amber",
            "Emo",
            "Star",
            "Maxol",
            "Campus",
            "EDC",
            "BP Bunker",
            "DKV",
            "Crystal",
            "Esso",
            "EDC",
            "Novofleet",
            "Esso",
            "BP",
            "Shell",
            "Esso",
            "Shell",
            "EDC",
            "Shell",
            "EDC",
            "Campus",
            "Maxol",
            "Star",
            "DCI",
            "Texaco",
            "Circle K",
            "Top Oil",
            "Amber",
            "Emo",
            "Smartdiesel",
            "Smart Saver",
            "Smartdiesel Non Core",
            "Q8",
            "Q8 Easy",
            "DKV",
            "Repsol",
            "Cepsa",
            "Galp",
            "Shell",
            "Other",
            "Gulf",
            "BP",
            "Texaco",
            "Esso",
            "Shell",
            "Esso",
            "Shell",
            "Esso",
            "Shell",
            "Fleetcard",
            "EDC",
            "NFC",
            "Esso",
            "BP",
            "EDC",
            "EDC",
            "EDC",
            "DKV",
            "Radius H24",
            "BP Plus",
            "BP Donde Estés",
            "EDC",
            "Esso",
            "Shell",
            "Shell",
            "UK Dist",
            "Esso",
            "Texaco",
            "UK Fuels",
            "EDC",
            "DKV",
            "BP",
            "Cepsa",
            "Jet",
            "EDC",
            "Esso",
            "E.Leclerc",
            "Morrisons",
            "Sainsburys",
            "Tesco"
    )


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.empty_list_fragment_no_dividers, container, false)
    }

    override fun onResume() {
        super.onResume()
        val activity = mActivity
        // Routes recent-card callbacks to this fragment; onPause clears the delegate so a paused
        // screen no longer receives them.
        activity?.recentCardDelegate = this

        mapsList = core.baseCountries.cards.map{it.map}.distinct()
        printMissingNetwork()



        // The adapter and analytics both need the activity. With no activity or no selected
        // country, any adapter from an earlier resume is kept.
        if ( activity!= null) {
            val country = core.findSelectedCountry()
            if (country != null) {
                // selectedGroup is -1 when the country has no groups, as CountrySelectorFragment
                // sets it before opening this screen.
                cardsAvailable = core.baseCountries.getCardsForSelectedGroup(core.selectedGroup, country.name )
                setListAdapter(SelectCardAdapter(activity, cardsAvailable))
            }

            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            var parameters = ParametersBuilder()

            parameters.param(FirebaseAnalytics.Param.SCREEN_NAME, "card_selection")
            parameters.param(FirebaseAnalytics.Param.SCREEN_CLASS, "card_selection_fragment")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, parameters.bundle)
        }

        // add to header listview change country button
        context?.let {
            // onResume runs on every return to the screen, so the header is added only while the
            // list has none; later resumes only refresh its mode.
            if (getListView().headerViewsCount == 0) {
                headerView = ChangeCountryView(it)
                getListView().addHeaderView(headerView, null, true)
            }

            if (core.findSelectedCountry() != null) {
                // Passes true when the selected country has no groups, and false when it has
                // groups or its groups list is null.
                headerView?.isCountryView(core.findSelectedCountry()?.groups?.isEmpty() ?: false)
            }


            // Same one-time guard for the footer, an empty LinearLayout whose height comes from
            // display.scaleIt(172), leaving blank space after the last card.
            if (getListView().footerViewsCount == 0) {
                val footerView = LinearLayout(it)
                val scaledHeight = display.scaleIt(172)

                val params = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, scaledHeight)
                footerView.layoutParams = params
                getListView().addFooterView(footerView)
            }
        }
    }

    override fun onPause() {
        mActivity?.recentCardDelegate = null
        super.onPause()
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)

        // the change country button is added as a list header
        val wrappedPosition = position - listView.headerViewsCount


        // position counts the header row, so subtracting the header count gives the adapter index.
        // With one header, position 0 becomes -1 (the header) and position 3 reads card 2.
        if (wrappedPosition < 0){

            val country = core.findSelectedCountry()

            // A country with groups sends the user back to group choice; any other case returns to
            // the country list.
            if (country != null && country.groups.isNotEmpty()){
                navigateTo(Fragments.GroupFragment)
            } else {
                navigateTo(Fragments.CountrySelector)
            }

        } else {
            // card item clicked
            (listAdapter?.getItem(wrappedPosition) as? FuelCard)?.let {
                selectCard(it)
            }
        }




    }

    /**
     * First drops from the recent list every favourite whose name, under the chosen card's first
     * localisation key, equals the chosen card's name; localized must hold at least one key, since
     * first() throws on an empty key set. Then it saves the card as current, persists its id and,
     * with an activity attached, requests its map config.
     */
    fun selectCard(fuelCard: FuelCard) {
        for (card in core.fetchFavouriteCards()){
            if (fuelCard.localized.get(fuelCard.localized.keys.first())?.name == card.localized.get(fuelCard.localized.keys.first())?.name){
                core.removeRecentCard(card.id)
            }
        }

        core.saveCurrentCard(fuelCard)

        settings.writeInt(SettingsConstants.SettingsKeys.SelectedCard, fuelCard.id)

        // Without an activity the card is still saved and persisted, but no localisation is set
        // and no navigation follows.
        if (mActivity != null) {

           // get returns null when the card has no "en" entry, leaving cardLocalisation null.
           core.cardLocalisation = fuelCard.localized.get("en")

            fetchMap(fuelCard.map)
        }

    }

    override fun recentCardSelected(id: Int) {
        // An id with no matching card is ignored.
        val card = core.getCardWithID(id)

        card?.let{
            selectCard(it)
        }
    }

    override fun recentCardRemoved(id: Int) {
        // nowt
    }

    private fun fetchMap(map: String) {
        // The call kind is set to Config before the request is sent; the reply is handled in
        // parseSuccess.
        networkCall = NetworkCalls.Config
        sendGETNetworkRequest(urlConstructor.fetchConfig(map))
    }

    override fun parseSuccess(response: String) {
        super.parseSuccess(response)

        try {
            // Gson returns null for an empty body, and malformed JSON throws. In both cases
            // nothing is stored and the screen stays put.
            val mapConfig = gson.fromJson(response, MapBaseModel::class.java)

            if (mapConfig != null){

                core.currentMapConfig = mapConfig
                // The raw response text is persisted next to the parsed model held in core, and
                // navigation happens only after both are set.
                settings.writeString(SettingsConstants.SettingsKeys.MapConfig, response)
                mActivity?.navigateToFragment(Fragments.FilterFragment)
            }
        } catch (e: Exception){
            e.printStackTrace()
        }

        // save to core
        // save map config
        // navigate to filter fragment
    }

    fun printMissingNetwork(){
        val missing = arrayListOf<String>()
        for (item in networksList){

            // the last network matching the name decides whether it has an image
            var hasImage = false
            // A name with no matching network in core is reported too, because hasImage starts
            // false.
            for (network in core.baseCountries.networks.filter{ it.name.toLowerCase() == item.toLowerCase()}){
                hasImage = !network.image.isNullOrEmpty()
            }
            if (!hasImage){
                missing.add(item)
            }
        }

        // The collected names go to standard output through print.
        print(missing)
    }
}
