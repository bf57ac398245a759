/*
 * Supplies rows for a list of fuel cards. Each row is inflated from list_available_cards only when
 * no recycled view is passed in, and its name and image views are cached in a ViewHolder stored as
 * the view's tag. The card's text and image come from its localized entry, chosen by the
 * language_qualifier string resource.
 */
package com.ixlavio.eroute.uk_android.views.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.extensions.getImageResource
import com.ixlavio.eroute.uk_android.models.networks.FuelCard

class SelectCardAdapter(
        private val mActivity: Activity,
        values: List<FuelCard>
) : ArrayAdapter<FuelCard>(mActivity, R.layout.list_available_cards, values) {

    /**
     * Caches the row's child views so a recycled row skips findViewById; a field stays null if the
     * layout lacks that id.
     */
    class ViewHolder {
        var cardName: TextView? = null
        var cardImage: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var pConvertView = convertView

        if (pConvertView == null) {
            pConvertView = mActivity.layoutInflater.inflate(R.layout.list_available_cards, null)
            // set up the ViewHolder and store it as a tag for later use
            val viewHolder = ViewHolder().apply {
                this.cardName = pConvertView.findViewById(R.id.card_name)
                this.cardImage = pConvertView.findViewById(R.id.card_image)
            }
            pConvertView.tag = viewHolder
        }

        val fc = getItem(position)

        // get the TextView from the ViewHolder and then set the text (item name) for the entry
        // in the ListView
        val holder = pConvertView?.tag as ViewHolder
        val qualifier = mActivity.resources.getString(R.string.language_qualifier)

        // If the card, its localized map or an entry for the current qualifier is missing, nothing
        // is set, so a recycled row keeps the previous card's name and image.
        fc?.localized?.get(qualifier)?.let {
            holder.cardName?.let { cardName ->
                cardName.text = it.name
            }
            holder.cardImage?.let { cardImage ->
                val imageResource = it.image.getImageResource(mActivity, "fuelcard_")
                cardImage.setImageResource(imageResource)
            }
        }

        return pConvertView!!
    }
}
