/*
 * Holds app-wide search state in one shared instance: the chosen fuel card, country, map config,
 * station, report type, filter lists and returned stations. The country, card and map-config
 * lookups return the cached field when it is set. Otherwise they read the settings store, and they
 * cache only a successful result. Favourite cards live in two settings slots, primary and
 * secondary, which saveCurrentCard and removeRecentCard rewrite. Every createFilterString overload
 * starts from currentSearchFilters, which needs a map config to turn filter names into IDs, then
 * appends location or place parameters and finally count and distance.
 */
package com.ixlavio.eroute.uk_android.services

import android.content.Context
import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixlavio.eroute.uk_android.communications.gsonTypes.IntTypeAdapter
import com.ixlavio.eroute.uk_android.communications.gsonTypes.StringTypeAdapter
import com.ixlavio.eroute.uk_android.constants.ReportProblemTypes
import com.ixlavio.eroute.uk_android.constants.SettingsConstants.SettingsKeys
import com.ixlavio.eroute.uk_android.interfaces.ServiceInterface
import com.ixlavio.eroute.uk_android.models.StationModel
import com.ixlavio.eroute.uk_android.models.map.MapBaseModel
import com.ixlavio.eroute.uk_android.models.networks.BaseCountryList
import com.ixlavio.eroute.uk_android.models.networks.Country
import com.ixlavio.eroute.uk_android.models.networks.FuelCard
import com.ixlavio.eroute.uk_android.models.networks.FuelCardLocalisation
import com.ixlavio.eroute.uk_android.models.networks.FuelNetwork

class CoreErouteService : ServiceInterface {

    companion object {
        /**
         * Created eagerly with the companion, so every caller of getInstance reads and mutates the
         * same fields.
         */
        private val instance = CoreErouteService()
        fun getInstance(): CoreErouteService {
            return instance
        }
    }

    var selectedCard: FuelCard? = null
    var cardLocalisation: FuelCardLocalisation? = null
    var selectedCountry: Country? = null
    var currentMapConfig: MapBaseModel? = null
    var selectedStation: StationModel? = null
    var selectedReportType: ReportProblemTypes = ReportProblemTypes.OtherProblem
    /**
     * May hold the same site more than once; findReturnedStations gives the de-duplicated view.
     */
    var returnedStations = ArrayList<StationModel>()
    /**
     * These three lists hold filter names, not IDs; currentSearchFilters converts them through the
     * map config and drops names it cannot resolve.
     */
    var selectedNetworkFilters = ArrayList<String>()
    var selectedFacilityFilters = ArrayList<String>()
    var selectedNetworkOptionFilters = ArrayList<String>()

    /**
     * Re-read from settings on every access, defaulting to 10, so a changed setting applies to the
     * next query string built.
     */
    val SEARCH_RADIUS: Int
        get() = settings.readInt(SettingsKeys.DistanceParam, 10)

    val SEARCH_RADIUS_ALONG_ROUTE: Int
        get() = 40

    public var selectedGroup: Int = -1
    public var selectedGroupObject: FuelNetwork? = null
    public var baseCountries: BaseCountryList = BaseCountryList()
    val maximumSavedCards = 2

    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Int::class.java, IntTypeAdapter())
        .registerTypeAdapter(String::class.java, StringTypeAdapter())
        .setPrettyPrinting()
        .create()

    /**
     * When null, the parameterless createFilterString sends zero coordinates.
     */
    public var location: Location? = null

    /**
     * Matches the stored country name against baseCountries and caches the first match. If nothing
     * matches, nothing is cached, so the next call reads settings again.
     */
    fun findSelectedCountry(): Country? {
        selectedCountry?.let {
            return selectedCountry
        }

        val currentCountry = settings.readString(SettingsKeys.SelectedCountry, "")
        baseCountries.countries.forEach { country ->
            if (country.name == currentCountry) {
                selectedCountry = country

                if(country.groups.isEmpty()) {
                    core.selectedGroup = -1
                }

                return country
            }
        }

        return null
    }

    /**
     * Caches the matched card and its "en" localisation; a card with no "en" entry leaves
     * cardLocalisation null.
     */
    fun findSelectedFuelCard(context: Context?): FuelCard? {
        selectedCard?.let {
            return selectedCard
        }
        val id = settings.readInt(SettingsKeys.SelectedCard, -1)
        baseCountries.cards.forEach { card ->
            if (card.id == id) {
                selectedCard = card
                core.cardLocalisation = card.localized["en"]
                return card
            }
        }

        return null
    }

    fun findMapConfig(mapName: String? = null): MapBaseModel? {
        currentMapConfig?.let {
            return currentMapConfig
        }

        // An empty or absent value makes Gson return null, and malformed JSON is caught and
        // printed; both return null without caching, so later calls retry.
        val localJSONstring = settings.readString(SettingsKeys.MapConfig, "")
        try {
            val model = gson.fromJson(localJSONstring, MapBaseModel::class.java)
            if (model != null) {
                core.currentMapConfig = model
                return model
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Primary slot first, then secondary, giving zero to two cards. getCardWithID turns negative
     * slot values into null, so cleared slots are skipped.
     */
    fun fetchFavouriteCards(): ArrayList<FuelCard> {

        val favouriteCards = arrayListOf<FuelCard>()

        val currentCard = getCardWithID(settings.readInt(SettingsKeys.SelectedCard))
        currentCard?.apply {
            favouriteCards.add(this)
        }

        val secondaryCard = getCardWithID(settings.readInt(SettingsKeys.SecondaryCard))
        secondaryCard?.apply {
            favouriteCards.add(this)
        }

        return favouriteCards
    }

    /**
     * Linear scan of baseCountries.cards; negative IDs return null at once.
     */
    fun getCardWithID(id: Int): FuelCard? {
        if (id < 0) return null

        baseCountries.cards.forEach {
            if (it.id == id) {
                return it
            }
        }

        return null
    }

    /**
     * An ID that matches no card is ignored and leaves settings unchanged.
     */
    fun saveCurrentCard(cardID: Int) {
        val card = getCardWithID(cardID)
        card?.let {
            saveCurrentCard(card)
        }
    }

    /**
     * Makes the card primary and moves the previous primary to secondary. Example: favourites
     * [A=1, B=2], saving B removes index 1, leaving [A], then writes Selected=2, Secondary=1.
     * Saving a new card C=3 finds no index (3 is not a favourite), writes Selected=3 and
     * Secondary=1, and B drops out.
     */
    fun saveCurrentCard(fuelCard: FuelCard) {
        selectedCard = fuelCard
        val existingCards = fetchFavouriteCards()
        val currentIndex = existingCards.firstOrNull { it.id == fuelCard.id }?.let {
            existingCards.indexOf(it)
        } ?: existingCards.size

        if (currentIndex < existingCards.size) {
            existingCards.removeAt(currentIndex)
        }

        settings.writeInt(SettingsKeys.SelectedCard, fuelCard.id)
        if (existingCards.size >= 1) {
            settings.writeInt(SettingsKeys.SecondaryCard, existingCards.first().id)
        } else {
            settings.writeInt(SettingsKeys.SecondaryCard, -1)
        }
    }

    fun removeRecentCard(id: Int) {
        val tempList: ArrayList<FuelCard> = fetchFavouriteCards()
        // Both slots are cleared first, so removing the only favourite leaves no selected card. The
        // cached card is dropped too, so findSelectedFuelCard reads the slot written below.
        selectedCard = null
        settings.writeInt(SettingsKeys.SelectedCard, -1)
        settings.writeInt(SettingsKeys.SecondaryCard, -1)

        // Each surviving card overwrites the primary slot, so the last one wins and secondary
        // stays -1. Example: [A=1, B=2] with id 1 removed writes Selected=2. With an id that is
        // not a favourite, B still ends up primary and A is dropped.
        tempList.forEach {
            if (it.id != id) {
                settings.writeInt(SettingsKeys.SelectedCard, it.id)
            }
        }
    }

    /**
     * Every fragment ends in "&", so count and distance come last. Example:
     * "cardtypes=4&lat=51.5&lon=-0.1&current_phone_location=51.5,-0.1&count=100&distance=10".
     */
    fun createFilterString() : String {
        var returnString = currentSearchFilters()
        returnString += selectedLatLong()
        returnString += "count=100&distance=${SEARCH_RADIUS}"

        return returnString
    }

    /**
     * Searches around a single place by its place ID, using the same count and radius as the
     * location search.
     */
    fun createFilterString(origin: Place): String {
        var returnString = currentSearchFilters()
        origin.id.let {
            returnString += "place_id=${it}&"
        }

        returnString += "count=100&distance=${SEARCH_RADIUS}"

        return returnString
    }

    /**
     * Route search between two places. A short distance asks for up to 400 results within 3,
     * otherwise 100 within SEARCH_RADIUS_ALONG_ROUTE (40).
     */
    fun createFilterString(origin: Place, destination: Place, isShortDistance: Boolean = false): String {

        var returnString = currentSearchFilters()
        origin.id.let {
            returnString += "origin_place_id=${it}&"
        }
        destination.id.let {
            returnString += "dest_place_id=${it}&"
        }

        returnString += "count=${if (isShortDistance) 400 else 100}&distance=${if (isShortDistance) 3 else SEARCH_RADIUS_ALONG_ROUTE}"

        return returnString
    }

    /**
     * Same route parameters, with the origin given as text instead of a place ID.
     */
    fun createFilterString(origin: String, destination: Place, isShortDistance: Boolean = false): String {

        var returnString = currentSearchFilters()
        returnString += "origin=${origin}&"
        destination.id.let {
            returnString += "dest_place_id=${it}&"
        }

        returnString += "count=${if (isShortDistance) 400 else 100}&distance=${if (isShortDistance) 3 else SEARCH_RADIUS_ALONG_ROUTE}"

        return returnString
    }

    fun createFilterString(origin: String, destination: String, isShortDistance: Boolean = false): String {

        var returnString = currentSearchFilters()
        returnString += "origin=${origin}&"
        returnString += "destination=${destination}&"

        returnString += "count=${if (isShortDistance) 400 else 100}&distance=${if (isShortDistance) 3 else SEARCH_RADIUS_ALONG_ROUTE}"

        return returnString
    }

    fun createFilterString(origin: Place, destination: String, isShortDistance: Boolean = false): String {

        var returnString = currentSearchFilters()
        origin.id.let {
            returnString += "origin_place_id=${it}&"
        }
        returnString += "destination=${destination}&"

        returnString += "count=${if (isShortDistance) 400 else 100}&distance=${if (isShortDistance) 3 else SEARCH_RADIUS_ALONG_ROUTE}"

        return returnString
    }

    /**
     * Uses the given coordinates, so no current_phone_location is sent.
     */
    fun createFilterString(latlng: LatLng): String {
        var returnString = currentSearchFilters()
        returnString += selectedLatLong(latlng)
        returnString += "count=100&distance=${SEARCH_RADIUS}"

        return returnString
    }

    /**
     * Both branches build the same string, so the result depends only on latlng.
     */
    private fun selectedLatLong(latlng: LatLng): String {
        location?.let {
            return "lat=${latlng.latitude}&lon=${latlng.longitude}&"
        }

        return "lat=${latlng.latitude}&lon=${latlng.longitude}&"
    }

    /**
     * Falls back to 0.0 for every coordinate when no location is known.
     */
    private fun selectedLatLong(): String {
        location?.let {
            return "lat=${it.latitude}&lon=${it.longitude}&current_phone_location=${it.latitude},${it.longitude}&"
        }

        return "lat=0.0&lon=0.0&current_phone_location=0.0,0.0&"
    }

    /**
     * Without a map config this returns "", so queries carry no filters. The parameter order is
     * cardtypes, facilities, networks. Example: network filters ["X","Y"] resolving to 3 and 7
     * give "cardtypes=3,7&".
     */
    fun currentSearchFilters(): String {
        var returnString = ""

        findMapConfig()?.apply {
            // generate cardtype parameters
            var cardtypeIDs = ""
            selectedNetworkFilters.forEach {
                this.getCardtypeIDWithName(it)?.let { ID ->
                    if (cardtypeIDs.isNotEmpty()) {
                        cardtypeIDs += ",$ID"
                    } else {
                        cardtypeIDs = "$ID"
                    }
                }
            }

            if (cardtypeIDs.isNotBlank()) {
                returnString += "cardtypes=$cardtypeIDs&"
            }

            // generate facilities parameters
            var facilityIDs = ""
            selectedFacilityFilters.forEach {
                this.getFacilityIDWithName(it)?.let { ID ->
                    if (facilityIDs.isNotEmpty()) {
                        facilityIDs += ",$ID"
                    } else {
                        facilityIDs = "$ID"
                    }
                }
            }

            if (facilityIDs.isNotBlank()) {
                returnString += "facilities=$facilityIDs&"
            }

            // generate network parameters
            var networkIds = ""
            selectedNetworkOptionFilters.forEach {
                this.getNetworkIDWithName(it)?.let { ID ->
                    if (networkIds.isNotEmpty()) {
                        networkIds += ",$ID"
                    } else {
                        networkIds = "$ID"
                    }
                }
            }

            if (networkIds.isNotBlank()) {
                returnString += "networks=$networkIds&"
            }
        }

        return returnString
    }

    /**
     * Keeps the first station for each site number and preserves order; stations with a null site
     * number collapse to one.
     */
    fun findReturnedStations(): ArrayList<StationModel> {
        val uniqueList = ArrayList<StationModel>()
        val addedIDs = ArrayList<String?>()
        returnedStations.forEach {
            if (!addedIDs.contains(it.getSiteNumber)) {
                addedIDs.add(it.getSiteNumber)
                uniqueList.add(it)
            }
        }

        return uniqueList
    }
}
