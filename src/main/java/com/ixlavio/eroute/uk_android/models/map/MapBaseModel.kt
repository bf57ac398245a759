/*
 * Holds a map's details and three id–name lists. Each lookup normalizes the query like the stored
 * names but without the "s'market" expansion, so only "supermarket" matches it. Each returns the
 * id of the first matching entry, or null.
 */
package com.ixlavio.eroute.uk_android.models.map

data class MapBaseModel (

    val map_centre: String = "",
    val success: Boolean = false,
    val map_name: String = "",
    val urlname: String = "",

    val facilities: ArrayList<IdNameModel> = arrayListOf(),
    val cardtypes: ArrayList<IdNameModel> = arrayListOf(),
    val networks: ArrayList<IdNameModel> = arrayListOf()

) {

    /**
     * Query "Car Park" becomes "carpark" and matches a facility whose name normalizes the same
     * way.
     */
    fun getFacilityIDWithName(name: String): Int? {

        facilities.forEach { facility ->
            if (facility.fetchName() == name.toLowerCase().replace(" ", "").replace("-", "")) {
                return facility.id
            }
        }

        // Reached on an empty list or when nothing matches.
        return null
    }

    fun getCardtypeIDWithName(name: String): Int? {

        cardtypes.forEach { cardtype ->
            if (cardtype.fetchName() == name.toLowerCase().replace(" ", "").replace("-", "")) {
                return cardtype.id
            }
        }

        return null

    }

    fun getNetworkIDWithName(name: String): Int? {

        networks.forEach { network ->
            if (network.fetchName() == name.toLowerCase().replace(" ", "").replace("-", "")) {
                return network.id
            }
        }

        return null

    }

}
