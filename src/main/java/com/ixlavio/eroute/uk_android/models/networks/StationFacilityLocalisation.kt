/*
 * Data record of an id, an image string and a localized name.
 */
package com.ixlavio.eroute.uk_android.models.networks

data class StationFacilityLocalisation(
    val id: Int,
    val image: String,
    val localizedName: String
)
