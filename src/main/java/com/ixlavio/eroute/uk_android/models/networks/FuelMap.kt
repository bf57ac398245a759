/*
 * Plain data record of a name, a centre string and two mutable integer lists.
 */
package com.ixlavio.eroute.uk_android.models.networks

import java.util.ArrayList

data class FuelMap (
    val map_centre: String,
    val name: String,
    val facilities: ArrayList<Int>,
    val networks: ArrayList<Int>
)
