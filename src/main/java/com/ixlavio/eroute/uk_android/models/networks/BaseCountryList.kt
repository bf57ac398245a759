/*
 * Holds the whole catalogue of countries, fuel cards, groups, facilities, networks and maps, and
 * picks which cards a given country offers.
 */
package com.ixlavio.eroute.uk_android.models.networks

data class BaseCountryList(
    val countries: ArrayList<Country> = ArrayList(),
    val cards: ArrayList<FuelCard> = ArrayList(),
    val groups: Map<String, Int> = emptyMap(),
    val facilities: ArrayList<StationFacility> = ArrayList(),
    val networks: ArrayList<FuelNetwork> = ArrayList(),
    val maps: ArrayList<FuelMap> = ArrayList()
) {

    fun getCardsForSelectedGroup(
        groupID: Int,
        country: String
    ): ArrayList<FuelCard> {
        // A negative groupID turns off group filtering: -1 returns every card listing the country,
        // while 2 keeps only group-2 cards that list it.
        return if (groupID >= 0) cards.filter {
            it.group == groupID
                    && it.countries.contains(country)
        } as ArrayList<FuelCard>
        else cards.filter {
            it.countries.contains(country)
        } as ArrayList<FuelCard>
    }
}
