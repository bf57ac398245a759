/*
 * Draws a filter button for problem reports that shows availability rather than a plain on/off
 * look. It reuses the filter_button layout and the same toggle flow as the live map filter: flip
 * the FilterModel's state, redraw, then notify the FilterInterface delegate. populate resolves two
 * variant drawables, one for the on state and one for unavailable, and setBG swaps the image
 * between them. Here the locked flag only blocks toggling and is never drawn.
 */
package com.ixlavio.eroute.uk_android.views.customcomponents

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.extensions.getImageResource
import com.ixlavio.eroute.uk_android.interfaces.FilterInterface
import com.ixlavio.eroute.uk_android.models.networks.FilterModel
import com.ixlavio.eroute.uk_android.services.DisplayService

class ReportProblemFilter : ConstraintLayout {

    var myFilter: FilterModel? = null
    var delegate: FilterInterface? = null
    lateinit var image: ImageView;
    lateinit var badge: ImageView;
    /**
     * Both fields hold -1 until populate resolves the variants. setBG only uses values above 0, so
     * before populate, or when a variant is missing, the image is not swapped.
     */
    var unavailableImage: Int = -1
    var availableImage: Int = -1

    constructor(context:Context) : super(context) {
        setUpView(context)
    }
    constructor(context:Context, attrs: AttributeSet) : super(context, attrs) {
        setUpView(context)
        addAttributes(context, attrs)
    }

    private fun setUpView(context: Context) {

        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.filter_button, this, false)
        image = v.findViewById(R.id.filter_image)
        badge = v.findViewById(R.id.filter_badge)
        addView(v)

        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                toggle()
            }
        })

    }

    private fun addAttributes(context: Context, attrs: AttributeSet) {

    }

    fun populate(filter: FilterModel, activity: Activity, filterDelegate: FilterInterface) {
        myFilter = filter;
        delegate = filterDelegate

        // If the filter has padding set it
        if (filter.padding) {
            val padding = DisplayService.getInstance().scaleIt(10)
            image.setPadding(padding,padding,padding,padding)
        }

        // The suffix picks the variant drawable, e.g. "_blue" for on; a missing variant gives 0,
        // which fails the > 0 check in setBG, so the base image stays.
        availableImage = filter.image.getImageResource(activity, filter.prefix, "_blue")
        unavailableImage = filter.image.getImageResource(activity, filter.prefix, "_unavailable")

        // The base image is set first, and setBG then replaces it with the matching variant when
        // that variant was found.
        image.setImageResource(filter.image.getImageResource(activity, filter.prefix))

        setBG()
    }

    fun toggle() {
        val currentFilter = myFilter
        if (currentFilter != null)
        {
            // Locked filters don't respond to clicks, so their state and look stay as populate
            // left them.
            if (currentFilter.locked == false)
            {
                currentFilter.state = !currentFilter.state
                setBG()
                delegate?.updateFilter()
            }
        }
    }

    fun setBG()
    {
        val currentFilter = myFilter

        if (currentFilter != null)
        {
            // With both variants found, state true shows the _blue image, the tick badge and the
            // off background. State false shows the _unavailable image, the cross badge and the
            // unavailable background. Badge visibility is never changed in this class.
            if (currentFilter.state)
            {
                // In the on state
                if (availableImage > 0) {
                    image.setImageResource(availableImage)
                }
                badge.setImageResource(R.drawable.ic_filter_tick)
                setBackgroundResource(R.drawable.filter_background_off)

            }
            else
            {
                if (unavailableImage > 0) {
                    image.setImageResource(unavailableImage)
                }
                // In the off state
                badge.setImageResource(R.drawable.ic_unavailable_cross)
                setBackgroundResource(R.drawable.filter_background_unavailable)
            }
        }
    }
}
