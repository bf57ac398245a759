package com.ixlavio.eroute.uk_android.models.networks

import android.content.Context

import com.ixlavio.eroute.uk_android.R

data class FuelNetwork(
    val id: Int,
    val name: String,
    val image: String,
    val isWide: Boolean = false
) {
    fun getImageResource(
        activity: Context?
    ): Int {
        // Any lookup failure also falls back to the generic logo_other drawable.
        return try {
            // Looks up the drawable named "logo_" plus image; a null context gives null here, and
            // a missing drawable gives 0.
            val resource =  activity?.resources?.getIdentifier("logo_$image", "drawable", activity.packageName)
            resource?.takeIf { it != 0 } ?: R.drawable.logo_other
        } catch (ex: Exception) {
            R.drawable.logo_other
        }
    }
}
