package com.ixlavio.eroute.uk_android.views.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.models.networks.Country

/**
 * Adapter for the country selector. Each row shows the country's name and flag, both looked up as
 * resources through the activity.
 */
class SelectCountryAdapter(private val mActivity: Activity,
                           values: List<Country>) : ArrayAdapter<Country>(mActivity, R.layout.list_country_selector, values) {

    class ViewHolder {
        var countryName: TextView? = null
        var countryFlag: ImageView? = null
        var countryArrow: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var priorConvertView = convertView

        if (priorConvertView == null) {
            // Inflate only when no recycled row is offered. The ViewHolder kept in the tag means
            // reused rows skip the findViewById lookups.
            priorConvertView = mActivity.layoutInflater.inflate(R.layout.list_country_selector, null)
            // set up the ViewHolder and store it as a tag for later use

            val viewHolder = ViewHolder().apply {
                countryName = priorConvertView.findViewById(R.id.select_country_name)
                countryFlag = priorConvertView.findViewById(R.id.select_country_flag)
                countryArrow = priorConvertView.findViewById(R.id.select_country_arrow)
            }

            priorConvertView.tag = viewHolder
        }

        // object item based on the position
        val country = getItem(position)

        // get the TextView from the ViewHolder and then set the text (item name) for the entry
        // in the ListView
        val holder = priorConvertView?.tag as ViewHolder

        // A null item leaves the row exactly as it was passed in.
        country?.let {
            // These are resource ids, so the name shown follows the current locale's strings.
            holder.countryName?.setText(country.getCountryNameResource(mActivity))
            holder.countryFlag?.setImageResource(country.getFlagResource(mActivity))
        }

        // return the view
        return priorConvertView!!
    }
}
