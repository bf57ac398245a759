/*
 * Builds rows for a list of stations, reusing a recycled view when one is given and otherwise
 * inflating list_station_selector. Its three text views are cached in a tagged ViewHolder. Each
 * row shows the station name, its sub-brand and its distance in kilometres.
 */
package com.ixlavio.eroute.uk_android.views.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.models.StationModel

class SelectSiteAdapter(private val mActivity: Activity,
                        values: List<StationModel>) : ArrayAdapter<StationModel>(mActivity, R.layout.list_station_selector, values) {
    class ViewHolder {
        var name: TextView? = null
        var network: TextView? = null
        var distance: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        if (view == null) {
            view = mActivity.layoutInflater.inflate(R.layout.list_station_selector, null)
            // set up the ViewHolder and store it as a tag for later use

            val viewHolder = ViewHolder().apply {
                name = view.findViewById(R.id.select_station_name)
                network = view.findViewById(R.id.select_brand_name)
                distance = view.findViewById(R.id.select_distance)
            }

            view.tag = viewHolder
        }

        // Fresh rows get their tag in the branch above, so this cast holds for any view this
        // adapter inflated.
        val holder = view!!.tag as ViewHolder
        // object item based on the position
        val station = getItem(position)

        // A null item sets nothing, leaving a recycled row's old text in place.
        if (station != null) {
            holder.name?.let {
                it.text = station.name
            }
            holder.network?.let {
                it.text = station.subBrand
            }
            holder.distance?.let {
                // site_distance is divided by 1000 and rounded to one decimal, so 12345 gives
                // "12.3 km". The format uses the default locale, so the decimal separator may be a
                // comma.
                val km = String.format("%.1f", (station.site_distance.toDouble() / 1000))
                it.text = "$km km"
            }
        }

        return view!!
    }
}
