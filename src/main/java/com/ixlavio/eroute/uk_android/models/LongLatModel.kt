/*
 * Holds one point as latitude and longitude doubles, both defaulting to 0.0.
 */
package com.ixlavio.eroute.uk_android.models

data class LongLatModel(
        val lat: Double = 0.0,
        val lng: Double = 0.0,
)
