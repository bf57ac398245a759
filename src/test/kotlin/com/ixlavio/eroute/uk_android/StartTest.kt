/*
 * Launches the app on a first run and checks its start. The splash fragment shows with the nav bar
 * gone. After ErouteHost.settle, the country selector shows with the nav bar visible. Its list has
 * 13 rows whose names match, in order, the base countries' name resources.
 */
package com.ixlavio.eroute.uk_android

import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.services.CoreErouteService

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun firstRunShowsSplashThenTheCountrySelector() {
        val activity = ErouteHost.launch()
        val fragments = activity.supportFragmentManager
        assertNotNull(fragments.findFragmentByTag(Fragments.Splash_Fragment.name))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nav_bar).visibility)

        ErouteHost.settle()

        assertNotNull(fragments.findFragmentByTag(Fragments.CountrySelector.name))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nav_bar).visibility)
        val list = activity.findViewById<ListView>(android.R.id.list)
        val countries = CoreErouteService.getInstance().baseCountries.countries
        assertEquals(13, list.adapter.count)
        val names = (0 until list.adapter.count).map {
            // Each row is made through getView with no recycled view, so its text can be read
            // without laying out the list.
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.select_country_name).text.toString()
        }
        assertEquals(countries.map { activity.getString(it.getCountryNameResource(activity)) }, names)
    }
}
