/*
 * Data record giving a facility an id, a name and localisations keyed by string.
 */
package com.ixlavio.eroute.uk_android.models.networks

data class StationFacility(
    val id: Int,
    val name: String,
    val localized: Map<String, StationFacilityLocalisation>
)
