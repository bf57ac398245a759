/*
 * Holds the nearest stations and a success flag, defaulting to an empty list and false.
 */
package com.ixlavio.eroute.uk_android.models

data class BaseDestinationModel(
        val nearest_sites: ArrayList<StationModel> = arrayListOf(),
        val success: Boolean = false,
)
