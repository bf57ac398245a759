/*
 * Groups stations with the route's points and a success flag, each defaulting to empty or false.
 */
package com.ixlavio.eroute.uk_android.models

data class BaseStationModel(
        val sites: ArrayList<StationModel> = arrayListOf(),
        val success: Boolean = false,
        val route_points: ArrayList<LongLatModel> = arrayListOf()
)
