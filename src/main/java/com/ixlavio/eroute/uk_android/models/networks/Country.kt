/*
 * Describes a country and finds its name string and flag drawable at run time from resource names
 * built from its fields, falling back to placeholders when the lookup cannot be done.
 */
package com.ixlavio.eroute.uk_android.models.networks

import android.app.Activity
import com.ixlavio.eroute.uk_android.R

data class Country(
        val name: String,
        val flag: String,
        val groups: ArrayList<Int>
) {
    fun getCountryNameResource(activity: Activity?): Int {
        var stringResource: Int = R.string.country_unknown
        try {
            // For name "fr" this looks up the string resource country_fr.
            val identifier = activity?.resources
                    ?.getIdentifier("country_$name", "string", activity.packageName)
            // getIdentifier gives 0 for an unknown name and a null activity gives null, so both
            // keep the unknown-country string.
            if (identifier != 0) {
                stringResource = identifier ?: R.string.country_unknown
            }
        } catch (e: Exception) {
            return R.string.country_unknown
        }
        return stringResource
    }

    fun getFlagResource(activity: Activity?): Int {
        if (activity == null) return R.drawable.flag_shadow
        return try {
            activity.resources.getIdentifier("flag_$flag", "drawable", activity.packageName)
        } catch (e: Exception) {
            R.drawable.flag_shadow
        }
    }
}
