/*
 * Builds rows for a list of fuel networks, caching the name view and two logo views in a
 * ViewHolder tagged onto each inflated row. Each row shows the network name and one logo. The same
 * image resource goes into both the standard and the wide ImageView, and the network's isWide flag
 * decides which of the two is visible.
 */
package com.ixlavio.eroute.uk_android.views.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.models.networks.FuelNetwork

class SelectGroupAdapter(private val mActivity: Activity, values: List<FuelNetwork>) : ArrayAdapter<FuelNetwork>(mActivity, R.layout.list_available_groups, values) {

    class ViewHolder {
        var groupName: TextView? = null
        var groupImage: ImageView? = null
        var wideGroupImage: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        if (view == null) {
            view = mActivity.layoutInflater.inflate(R.layout.list_available_groups, null)
            // set up the ViewHolder and store it as a tag for later use

            val viewHolder = ViewHolder().apply {
                groupName = view.findViewById(R.id.fuel_name)
                groupImage =  view.findViewById(R.id.fuel_logo)
                wideGroupImage = view.findViewById(R.id.wide_fuel_logo)
            }

            // Later calls read this tag back, so every inflated row must carry it before the cast
            // below.
            view.tag = viewHolder
        }

        // object item based on the position
        val group = getItem(position)

        // get the TextView from the ViewHolder and then set the text (item name) for the entry
        // in the ListView
        val holder = view?.tag as ViewHolder

        group?.let {
            holder.groupName?.let {
                holder.groupName?.text = group.name
            }

            // The resource is resolved once and shared by both logo views.
            val imageResource = group.getImageResource(mActivity)

            holder.groupImage?.let {
                holder.groupImage?.setImageResource(imageResource)
            }
            holder.wideGroupImage?.let {
                holder.wideGroupImage?.setImageResource(imageResource)
            }

            // Visibility is set on every bind, so a recycled row does not keep the other mode. For
            // example, isWide true shows wide_fuel_logo and sets fuel_logo to GONE, so the hidden
            // logo takes no space.
            holder.wideGroupImage?.let {
                holder.wideGroupImage?.visibility = if (group.isWide) View.VISIBLE else View.GONE
            }
            holder.groupImage?.let {
                holder.groupImage?.visibility = if (group.isWide) View.GONE else View.VISIBLE
            }
        }

        // return the view
        return view!!
    }
}
