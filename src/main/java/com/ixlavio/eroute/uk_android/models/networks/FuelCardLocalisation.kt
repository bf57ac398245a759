/*
 * Image and name of a fuel card for one key of its localized map.
 */
package com.ixlavio.eroute.uk_android.models.networks

data class FuelCardLocalisation(
        val image: String,
        val name: String
)
