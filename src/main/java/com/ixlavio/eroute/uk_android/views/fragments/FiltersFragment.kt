/*
 * Shows the map filter screen: network, facility and network-option tiles, a km or miles choice, a
 * search-distance picker and the selected fuel card. onCreateView binds the views and click
 * handlers. Each onResume rebuilds the three filter lists from saved settings and lays them out
 * with populateFilter, which passes this fragment to every LiveMapFilter as its FilterInterface.
 * updateFilter turns the current tile states back into the shared selection lists on core and
 * writes them to settings.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.SettingsConstants
import com.ixlavio.eroute.uk_android.extensions.getImageResource
import com.ixlavio.eroute.uk_android.interfaces.FilterInterface
import com.ixlavio.eroute.uk_android.models.networks.FilterModel
import com.ixlavio.eroute.uk_android.views.activities.supportedLanguages
import com.ixlavio.eroute.uk_android.views.customcomponents.LiveMapFilter
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseFragment

import java.util.Locale

class FiltersFragment : BaseFragment(), FilterInterface {

    /**
     * Hold the models currently on screen; each create method clears and refills one list, and
     * updateFilter reads all three.
     */
    var networkFilters = ArrayList<FilterModel>()
    var facilityFilters = ArrayList<FilterModel>()
    var optionFilters = ArrayList<FilterModel>()

    lateinit var cardImage: ImageView
    lateinit var cardName: TextView
    lateinit var changeCardButton: TextView

    lateinit var facilitiesSubtitle: TextView
    lateinit var facilitiesTitle: TextView
    lateinit var networkLayout: LinearLayout
    lateinit var facilityLayout: LinearLayout
    lateinit var optionLayout: LinearLayout
    lateinit var networkOptionsTitle: TextView
    lateinit var networkOptionsSubtitle: TextView
    lateinit var selectDistance: Button
    lateinit var selectKM: Button
    lateinit var selectMiles: Button
    lateinit var networksTitle: TextView

    /**
     * Search-distance choices; an index here matches the same index in kDistanceTexts and in the
     * distance dialog's items. refreshCheckboxes finds the stored DistanceParam by its position
     * here, so the stored value is expected to be one of these entries.
     */
    val kDistances = intArrayOf(10,20,30,40,50)

    lateinit var showMap: TextView

    val kMilesText get() = context?.resources?.getString(R.string.miles).orEmpty()

    val kKmText get() = context?.resources?.getString(R.string.km).orEmpty()

    /**
     * Reads isKm once so every label shares one unit; for example, 20 becomes "20 ", then the km
     * or miles string, then two trailing spaces.
     */
    val kDistanceTexts: Array<CharSequence>
        get() {
            val km = isKm
            return kDistances.map { distance ->
                "$distance ${getString(if (km) R.string.km else R.string.miles)}  "
            }.toTypedArray<CharSequence>()
        }

    /**
     * A new drawable is loaded from resources on each access.
     */
    val checked: Drawable get() = resources.getDrawable(R.drawable.ic_checked)
    val unchecked: Drawable get() = resources.getDrawable(R.drawable.ic_unchecked)

    /**
     * Defaults to false, so distances show in miles until km is chosen.
     */
    val isKm get() = settings.readBool(SettingsConstants.SettingsKeys.IsKm, false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with attachToRoot false because the fragment returns it as its
        // view.
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_filters, container, false)

        cardName = view.findViewById(R.id.card_name)
        changeCardButton = view.findViewById(R.id.change_card)
        cardImage = view.findViewById(R.id.card_image)

        networkLayout = view.findViewById(R.id.networks_layout)
        facilityLayout = view.findViewById(R.id.facilities_layout)
        optionLayout = view.findViewById(R.id.options_layout)

        showMap = view.findViewById(R.id.show_map)

        networksTitle = view.findViewById(R.id.networks_title)
        facilitiesTitle = view.findViewById(R.id.facilities_title)
        facilitiesSubtitle = view.findViewById(R.id.facilities_subtitle)
        networkOptionsTitle = view.findViewById(R.id.network_options_title)
        networkOptionsSubtitle = view.findViewById(R.id.network_options_subtitle)
        selectDistance = view.findViewById(R.id.select_distance)
        selectMiles = view.findViewById(R.id.select_miles)
        selectKM = view.findViewById(R.id.select_km)

        // Only the unit flag changes; the stored distance number stays the same, and
        // refreshCheckboxes redraws the check marks and relabels the distance in the new unit.
        this.selectKM.setOnClickListener {
            settings.writeBool(SettingsConstants.SettingsKeys.IsKm, true)
            this.refreshCheckboxes()
        }

        this.selectMiles.setOnClickListener {
            settings.writeBool(SettingsConstants.SettingsKeys.IsKm, false)
            this.refreshCheckboxes()
        }

        // Lets the user pick one of the kDistances values from a dialog.
        this.selectDistance.setOnClickListener {
            this.showDistanceOptions()
        }

        // Marks the first visit as completed before starting the current-location search; nothing
        // runs while mActivity is null.
        showMap.setOnClickListener {
            mActivity?.setAsFirstVisitCompleted()
            mActivity?.searchCurrentLocation()
        }

        // If the selected country has card groups, the group picker opens; otherwise the card list
        // opens. Nothing happens when no country is selected.
        this.changeCardButton.setOnClickListener {
            val country = core.findSelectedCountry()

            country?.let {
                if (it.groups.isNotEmpty()) {
                    navigateTo(Fragments.GroupFragment)

                } else {
                    navigateTo(Fragments.CardFragment)
                }
            }
        }

        return view
    }

    /**
     * The leading spaces in the labels keep the text apart from the left drawable. The two
     * drawables are set from the same isKm value, so exactly one of the two buttons shows as
     * checked.
     */
    fun refreshCheckboxes()
    {
        this.selectMiles.text = "  ${getString(R.string.miles)}"
        this.selectKM.text = "  ${getString(R.string.km)}"

        this.selectKM.setCompoundDrawablesWithIntrinsicBounds(if (isKm) checked else unchecked, null, null, null)
        this.selectMiles.setCompoundDrawablesWithIntrinsicBounds(if (isKm) unchecked else checked, null, null, null)

        // Falls back to kDistances[0], which is 10, when no distance has been saved.
        val value = settings.readInt(SettingsConstants.SettingsKeys.DistanceParam, kDistances[0])

        this.selectDistance.text = this.kDistanceTexts[this.kDistances.indexOf(value)]
    }

    fun showDistanceOptions()
    {
        val builder = AlertDialog.Builder(this.context)
        // The clicked index picks both the label and the stored value, so the two arrays must stay
        // the same length and order.
        builder.setItems(this.kDistanceTexts) { _, which ->
            this.selectDistance.text = this.kDistanceTexts[which]

            settings.writeInt(SettingsConstants.SettingsKeys.DistanceParam,this.kDistances[which])

        }
        builder.create().show()
    }

    override fun onResume() {
        super.onResume()

        // Logs a screen_view analytics event each time the fragment resumes.
        FirebaseAnalytics.getInstance(mActivity!!)?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, "filters")
            param(FirebaseAnalytics.Param.SCREEN_CLASS, "filters_fragment")
        }

        refreshCheckboxes()

        val value = settings.readInt(SettingsConstants.SettingsKeys.DistanceParam, kDistances[0])
        this.selectDistance.text = this.kDistanceTexts[this.kDistances.indexOf(value)]

        //find selected card
        core.findSelectedFuelCard(mActivity?.baseContext)

        //get card localisation
        val cardInfo = core.cardLocalisation

        // If no card localisation is available, the previous name and image stay on screen. The
        // image resource is looked up with the "fuelcard_" prefix.
        cardInfo?.let {
            cardName.text = it.name
            cardImage.setImageResource(
                it.image.getImageResource(mActivity, "fuelcard_")
            )
        }

        // Rebuilt on every resume so the tiles reflect settings that may have changed while other
        // screens were shown.
        this.createNetworks()
        this.createFacilities()
        this.createNetworkOptions()
    }

    /**
     * Lists a network only if it appears in the current map config's cardtypes and has a
     * same-named entry in baseCountries.networks. Names are compared in lowercase using the
     * default locale. The network's image is used as both id and image name. A tile is locked when
     * the selected card's locked_networks holds the network id. It is selected when the saved list
     * holds its image. With no selected card, the list stays empty.
     */
    fun createNetworks(){
        core.selectedNetworkFilters = settings.readStringList(SettingsConstants.SettingsKeys.NetworkFilters)
        networkFilters.clear()

        val card = core.findSelectedFuelCard(mActivity?.baseContext)

        card?.let {
            val cardtypes = core.currentMapConfig?.cardtypes ?: ArrayList()

            cardtypes.forEach { idnameModel->
                val network = core.baseCountries.networks.firstOrNull{model-> model.name.lowercase(Locale.getDefault()) == idnameModel.name.lowercase(Locale.getDefault())}

                network?.let {
                    networkFilters.add(
                        FilterModel(
                            it.image, it.image, "network_",
                            card.locked_networks.contains(it.id),
                            core.selectedNetworkFilters.contains(it.image), false)
                    )
                }
            }
        }
        // Hides the section heading when no network matched.
        if (networkFilters.size == 0) {
            networksTitle.visibility = View.GONE
        }
        this.populateFilter(networkFilters, networkLayout)
    }

    /**
     * Four fixed facility tiles. The hgv image uses a language-suffixed name when the device
     * language is in supportedLanguages; for example, language "de", if listed, gives
     * "hgv_blue_de".
     */
    fun createFacilities(){
        val lang = Locale.getDefault().language

        core.selectedFacilityFilters = settings.readStringList(SettingsConstants.SettingsKeys.FacilityFilters)
        facilityFilters.clear()
        // The selection check looks for the id "247", the string updateFilter saves.
        facilityFilters.add(FilterModel("247", "247_blue", "ic_", false,  core.selectedFacilityFilters.contains("247")))
        facilityFilters.add(FilterModel("hgv", if (supportedLanguages.contains(lang)) "hgv_blue_$lang" else "hgv_blue", "ic_", false,  core.selectedFacilityFilters.contains("hgv")))
        facilityFilters.add(FilterModel("adblue", "adblue_blue", "ic_", false,  core.selectedFacilityFilters.contains("adblue")))
        facilityFilters.add(FilterModel("gasoil", "gasoil_blue", "ic_", false,  core.selectedFacilityFilters.contains("gasoil")))
        if (facilityFilters.size == 0) {
            facilitiesTitle.visibility = View.GONE
            facilitiesSubtitle.visibility = View.GONE
        }
        this.populateFilter(facilityFilters, facilityLayout)
    }

    /**
     * One tile per network in the map config. fetchName() gives both the id and the image stem, so
     * name "x" uses image "x_blue" with the "nop_" prefix. With no map config, the list is empty.
     */
    fun createNetworkOptions(){
        core.selectedNetworkOptionFilters = settings.readStringList(SettingsConstants.SettingsKeys.NetworkOptionFilters)

        optionFilters.clear()
        val mapConfig = core.findMapConfig()
        mapConfig?.let {
            it.networks.forEach { network->
                optionFilters.add(
                    FilterModel(
                        network.fetchName(),
                        "${network.fetchName()}_blue",
                        "nop_",
                        false,
                        core.selectedNetworkOptionFilters.contains(network.fetchName())
                    )
                )
            }
        }
        // Hides both headings when the map config offers no network options.
        if (optionFilters.size == 0) {
            networkOptionsTitle.visibility = View.GONE
            networkOptionsSubtitle.visibility = View.GONE
        }
        this.populateFilter(optionFilters, optionLayout)
    }

    //region FilterInterface
    override fun updateFilter() {
        // A filter counts as selected when its state is on or when it is locked, so locked filters
        // are always saved as selected. Each core list is cleared first, so it ends up holding
        // exactly the current picks.
        core.selectedNetworkFilters.clear()
        networkFilters.forEach { filter->
            if (filter.state || filter.locked) {
                core.selectedNetworkFilters.add(filter.id)
            }
        }
        core.selectedFacilityFilters.clear()
        facilityFilters.forEach { filter->
            if (filter.state || filter.locked) {
                core.selectedFacilityFilters.add(filter.id)
            }
        }
        core.selectedNetworkOptionFilters.clear()
        optionFilters.forEach { filter->
            if (filter.state || filter.locked) {
                core.selectedNetworkOptionFilters.add(filter.id)
            }
        }
        // The rebuilt lists are saved so the next create pass restores the same selection.
        settings.writeStringList(SettingsConstants.SettingsKeys.NetworkFilters, core.selectedNetworkFilters)
        settings.writeStringList(SettingsConstants.SettingsKeys.FacilityFilters, core.selectedFacilityFilters)
        settings.writeStringList(SettingsConstants.SettingsKeys.NetworkOptionFilters, core.selectedNetworkOptionFilters)
    }
    //endregion

    //region Populate Filter
    fun populateFilter(filters: ArrayList<FilterModel>, view: LinearLayout){
        // Does nothing while no activity is attached. The layout is built as rows of square tiles,
        // normally four per row with a gap of border between tiles.
        mActivity?.let { activity ->
            view.removeAllViews()
            var width = display.scaleIt( 70)
            var border = display.scaleIt( 10)
            var refCount = 4
            // Exactly five filters go on one row, with a narrower gap and each width set to one
            // fifth of the screen width minus scaled(60).
            if (filters.size == 5) {
                border = display.scaleIt(5)
                width = (display.screenWidth - display.scaled(60)) / 5
                refCount = 5
            } else {
                // Shrinks the tiles when four of them plus gaps would not fit. For example, if
                // both helpers returned their argument and screenWidth were 300, then 260 < 280 +
                // 30, so width becomes (300 - 70) / 4 = 57 by integer division.
                if (display.screenWidth - display.scaled(40) < (width * 4) + display.scaled(30)) {
                    width = (display.screenWidth - display.scaled(70)) / 4
                }
            }

            // The row that is being filled; it is added to the layout only once it has tiles in
            // it.
            var child = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }

            // number of filters placed in the current row
            var count = 0

            // locked filters come first
            filters.sortedBy { !it.locked }.forEach { model ->
                val filter = LiveMapFilter(activity)
                // Tiles are placed with locked models first. A model without a matching resource
                // is skipped and does not take a place in the row.
                if (filter.hasResource(model, activity)) {
                    filter.populate(model, activity, this)
                    child.addView(filter, width, width)
                    // With refCount 4, the first three tiles each get a gap after them and the
                    // fourth closes the row. A spacer of border by border then separates it from
                    // the next row, and the count restarts.
                    if (count == refCount - 1) {
                        view.addView(child, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        child = LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                        }
                        view.addView(View(activity), border, border)
                        count = 0
                    } else {
                        child.addView(View(activity), border, width)
                        count++
                    }
                }
            }

            // Adds the last, partly filled row. When the final tile closed a row, count is 0, so
            // the empty new row is left out.
            if (count > 0) {
                view.addView(child, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }
    //endregion

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param index Index for the fragment .
         * @return A new instance of fragment FiltersFragment.
         */
        fun newInstance(index: Fragments) =
            FiltersFragment().apply {
                // The enum's ordinal is stored under "index", so it depends on the order of the
                // Fragments constants.
                fragmentID = index
                arguments = Bundle().apply {
                    putInt("index", index.ordinal)
                }
            }
    }
}
