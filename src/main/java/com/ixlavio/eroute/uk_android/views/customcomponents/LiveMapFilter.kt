/*
 * Draws a toggleable filter button for the live map. It inflates filter_button, and populate binds
 * a FilterModel and a FilterInterface delegate to it. A click anywhere on the view calls toggle,
 * which flips the model's state, redraws through setBG and asks the delegate to update. The
 * FilterModel is held by reference, so the flipped state is seen by whoever else holds that model.
 * Until populate runs, myFilter is null and clicks do nothing.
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

class LiveMapFilter : ConstraintLayout {

    var myFilter: FilterModel? = null
    var delegate: FilterInterface? = null
    lateinit var image: ImageView;
    lateinit var badge: ImageView;

    constructor(context:Context) : super(context) {
        setUpView(context)
    }
    constructor(context:Context, attrs: AttributeSet) : super(context, attrs) {
        setUpView(context)
        addAttributes(context, attrs)
    }

    private fun setUpView(context: Context) {

        val inflater = LayoutInflater.from(context)
        // The layout is inflated with attachToRoot false so image and badge can be found before
        // the child is added with addView.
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
            // The value DisplayService returns for 10 is applied to all four sides of the image.
            val padding = DisplayService.getInstance().scaleIt(10)
            image.setPadding(padding,padding,padding,padding)
        }

        image.setImageResource(filter.image.getImageResource(activity, filter.prefix));
        // Only show the badge on locked items
        badge.visibility = if (filter.locked) View.VISIBLE else View.GONE;

        // setBG runs after the locked-only visibility above and decides the final badge. A locked
        // filter gets the lock, and an unlocked filter in the on state gets the tick visible again
        // even though the line above hid it.
        setBG()
    }

    /**
     * Returns false when getImageResource gives 0, meaning no drawable matched the prefix and
     * image name. This can be checked before calling populate.
     */
    fun hasResource(filter:FilterModel, activity: Activity):Boolean
    {
        // Helper function to make sure the resource exists
        return filter.image.getImageResource(activity, filter.prefix) != 0
    }

    fun toggle() {
        val currentFilter = myFilter
        if (currentFilter != null)
        {
            // Locked filters ignore clicks: their state, background and delegate all stay
            // unchanged.
            if (currentFilter.locked == false)
            {
                currentFilter.state = !currentFilter.state
                setBG()
                // The delegate is notified after setBG, so the button already shows the new state
                // when the update runs.
                delegate?.updateFilter()
            }
        }
    }

    fun setBG()
    {
        val currentFilter = myFilter

        if (currentFilter != null)
        {
            // Lock outranks state. A locked filter uses the on background and the lock badge
            // whether state is true or false.
            if (currentFilter.locked)
            {
                setBackgroundResource(R.drawable.filter_background_on)
                badge.setImageResource(R.drawable.ic_filter_lock)
                badge.visibility = View.VISIBLE
            }
            else if (currentFilter.state)
            {
                // In the on state
                badge.setImageResource(R.drawable.ic_filter_tick)
                badge.visibility = View.VISIBLE
                setBackgroundResource(R.drawable.filter_background_on)
            }
            else
            {
                // In the off state
                badge.visibility = View.GONE
                setBackgroundResource(R.drawable.filter_background_off)
            }
        }
    }
}
