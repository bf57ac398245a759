/*
 * Fuel card whose group and countries decide which cards BaseCountryList offers for each country.
 */
package com.ixlavio.eroute.uk_android.models.networks

data class FuelCard(
        val id: Int,
        val map: String,
        val localized: Map<String, FuelCardLocalisation>,
        val group: Int,
        val countries: ArrayList<String>,
        val networks: ArrayList<Int>,
        val locked_networks: ArrayList<Int>
)
