/*
 * Shows one recently used fuel card as a horizontal row with its image, its name and a remove
 * icon, inflated from recents_card. populate stores the FuelCard and a RecentCardInterface
 * delegate, then fills the image and name from the card's "en" localisation. Tapping the image or
 * the name reports the card id as selected, and tapping the close icon reports it for removal.
 * Both kinds of tap are ignored until populate has set a card.
 */
package com.ixlavio.eroute.uk_android.views.customcomponents

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.extensions.getImageResource
import com.ixlavio.eroute.uk_android.interfaces.RecentCardInterface
import com.ixlavio.eroute.uk_android.models.networks.FuelCard

class RecentCard : LinearLayout {

    lateinit var image: ImageView
    lateinit var close: ImageView
    lateinit var name: TextView

    var delegate: RecentCardInterface? = null
    var myCard: FuelCard? = null

    constructor(context: Context): super(context) {
        setUpView(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        setUpView(context)
        addAttributes(context, attrs)
    }

    private fun setUpView(context: Context)
    {
        // These layout settings apply to this LinearLayout itself and centre the inflated row that
        // addView places inside it.
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.recents_card, this, false)
        image = v.findViewById(R.id.recent_card)
        close = v.findViewById(R.id.remove_card)
        name = v.findViewById(R.id.recent_name)
        addView(v)

        image.setOnClickListener(object: OnClickListener {
            override fun onClick(myView: View) {
                triggerCard()
            }
        })

        name.setOnClickListener(object: OnClickListener {
            override fun onClick(myView: View) {
                triggerCard()
            }
        })

        close.setOnClickListener(object: OnClickListener {
            override fun onClick(myView: View) {
                removeCard()
            }
        })

    }

    private fun addAttributes(context: Context, attrs: AttributeSet) {

    }

    private fun removeCard()
    {
        // Inform the delegate this card should be removed
        val thisCard = this.myCard
        if (thisCard != null)
        {
            // Only the id is passed on. The delegate decides what removal means, and this view
            // does not detach itself.
            this.delegate?.recentCardRemoved(thisCard.id);
        }
    }

    private fun triggerCard()
    {
        // Inform the delegate this card has been selected
        val thisCard = this.myCard
        if (thisCard != null)
        {
            this.delegate?.recentCardSelected(thisCard.id)
        }
    }

    fun populate(card: FuelCard, activity: Activity, cardDelegate: RecentCardInterface) {

        myCard = card
        delegate = cardDelegate

        // Only the English entry is read. If there is no "en" key, the name and image keep their
        // layout defaults, but card and delegate are still set, so taps still report the id.
        val localized = card.localized["en"]
        if (localized != null) {
            name.text = localized.name
            image.setImageResource(localized.image.getImageResource(activity, "fuelcard_"))
        }

    }
}
