/*
 * Shows a small button with either the selected country's flag or the selected brand's image, both
 * read from the CoreErouteService singleton. Both constructors inflate the change_country_button
 * layout and show the country flag straight away if a country is selected. Calling isCountryView
 * later switches the image and label between country mode and brand mode.
 */
package com.ixlavio.eroute.uk_android.views.customcomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.extensions.getImageResource
import com.ixlavio.eroute.uk_android.services.CoreErouteService

class ChangeCountryView : LinearLayout {

    lateinit var image: ImageView
    lateinit var text: TextView

    constructor(context: Context) : super(context) {
        setUpView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUpView(context)
    }

    private fun setUpView(context: Context) {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with attachToRoot false so its image and text can be looked up
        // first. The child is then added with addView at the end of setUpView.
        val v = inflater.inflate(R.layout.change_country_button, this, false)
        image = v.findViewById(R.id.mini_flag)
        text = v.findViewById(R.id.change_text)
        // If no country is selected, the image keeps the layout's default and the label is not
        // touched here.
        val selectedCountry = CoreErouteService.getInstance().findSelectedCountry()
        selectedCountry?.let {

            image.setImageResource(it.flag.getImageResource(context, "flag_"))
        }
        addView(v)
    }

    private fun addAttributes(context: Context, attrs: AttributeSet) {
        setUpView(context)
    }

    fun populate() {
        return
    }

    /**
     * isFlag true shows the selected country's flag with the change_country label, and false shows
     * the selected brand's image with the change_brand label. When the relevant selection is null,
     * neither image nor label changes, so the view keeps whatever it showed before.
     */
    fun isCountryView(isFlag: Boolean) {
        if (isFlag) {
            val selectedCountry = CoreErouteService.getInstance().findSelectedCountry()
            selectedCountry?.let {
                image.setImageResource(it.flag.getImageResource(context, "flag_"))
                text.setText(R.string.change_country)
            }
        } else {
            val selectedBrand = CoreErouteService.getInstance().selectedGroupObject
            selectedBrand?.let {
                image.setImageResource(selectedBrand.getImageResource(context))
                text.setText(R.string.change_brand)
            }
        }

    }

}
