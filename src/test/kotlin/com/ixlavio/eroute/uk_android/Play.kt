/*
 * Drives the app under Robolectric as a user would: it resets the process-wide services, taps
 * lists and buttons, feeds a GPS fix and waits for screens and requests to finish. Every wait goes
 * through waitFor, which moves the main looper's clock on in 100 ms steps and polls a probe until
 * it gives a non-null value or a wall-clock timeout ends. The navigation helpers chain in the
 * order the screens appear: toFilters runs toCards (the country, then the brand through
 * chooseBrand) and then chooseCard. showMapAt adds the location permission, the launch, gpsFix and
 * the show_map tap. Steps share state through the CoreErouteService singleton, which freshInstall
 * clears and gpsFix reads back.
 */
package com.ixlavio.eroute.uk_android

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

import androidx.fragment.app.Fragment

import backend.ErouteBackend
import com.ixlavio.eroute.uk_android.communications.KOKHTTP
import com.ixlavio.eroute.uk_android.communications.URLConstructor
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.models.networks.Country
import com.ixlavio.eroute.uk_android.models.networks.FuelCard
import com.ixlavio.eroute.uk_android.models.networks.FuelNetwork
import com.ixlavio.eroute.uk_android.services.CoreErouteService
import com.ixlavio.eroute.uk_android.services.SettingService
import com.ixlavio.eroute.uk_android.views.activities.ErouteActivity
import com.ixlavio.eroute.uk_android.views.fragments.CardSelectFragment
import com.ixlavio.eroute.uk_android.views.customcomponents.LiveMapFilter
import com.ixlavio.eroute.uk_android.views.fragments.CountrySelectorFragment
import com.ixlavio.eroute.uk_android.views.fragments.FiltersFragment
import com.ixlavio.eroute.uk_android.views.fragments.GroupSelectFragment
import com.ixlavio.eroute.uk_android.views.fragments.LiveMapFragment

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * Plays the user in the tests: taps what a driver taps, and waits as the phone would for the
 * screen (and the back-end stand-in's answers) to arrive.
 */
object Play {

    /**
     * A getter, so each use calls getInstance afresh rather than holding on to one instance.
     */
    val core: CoreErouteService get() = CoreErouteService.getInstance()

    /** The app's services are process-wide; each test starts from a fresh install. */
    fun freshInstall() {
        ErouteBackend.start()
        URLConstructor.constructor.server = ""
        SettingService.instance.preferences = null
        core.apply {
            selectedCard = null
            cardLocalisation = null
            selectedCountry = null
            currentMapConfig = null
            selectedStation = null
            returnedStations = ArrayList()
            selectedGroup = -1
            selectedGroupObject = null
            location = null
            selectedNetworkFilters = ArrayList()
            selectedFacilityFilters = ArrayList()
            selectedNetworkOptionFilters = ArrayList()
        }
    }

    /**
     * Returns the probe's first non-null result. The probe runs at least once, even with a timeout
     * of 0. The deadline is in real milliseconds, while the looper's clock moves 100 ms per pass,
     * so with the default 20 000 ms a slow machine makes fewer passes than a fast one.
     */
    fun <T : Any> waitFor(what: String, timeoutMillis: Long = 20_000, probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Runs every main-looper task due within the next 100 ms of Robolectric's clock, so
            // posted UI work (fragment transactions, getMapAsync callbacks) happens before the
            // probe looks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            probe()?.let { return it }
            // Checked after the probe, so a result that turns up on the last pass still wins over
            // the timeout.
            if (System.currentTimeMillis() > deadline) throw AssertionError("Timed out waiting for $what")
            // Real time for background threads, such as network calls, which the looper's clock
            // does not drive.
            Thread.sleep(20)
        }
    }

    fun waitUntil(what: String, timeoutMillis: Long = 20_000, check: () -> Boolean) {
        // True becomes a non-null result and ends the wait; false becomes null, so waitFor keeps
        // polling.
        waitFor(what, timeoutMillis) { if (check()) true else null }
    }

    /** Waits until every request the app sent has been answered and its answer handled. */
    fun searchesDone() {
        // The OkHttp dispatcher's count of calls now executing; zero means no request is still in
        // flight.
        waitUntil("the app's requests") { KOKHTTP.client.dispatcher.runningCallsCount() == 0 }
        // The answers post their handling to the main looper, and this runs it before returning.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The screen shown in the modal, once it is resumed. */
    inline fun <reified T : Fragment> screen(activity: ErouteActivity): T = waitFor(T::class.java.simpleName) {
        (activity.supportFragmentManager.findFragmentById(R.id.content) as? T)?.takeIf { it.isResumed && it.view != null }
    }

    /**
     * Does not wait, unlike screen: with no fragment under that tag the cast throws.
     */
    fun map(activity: ErouteActivity): LiveMapFragment =
        activity.supportFragmentManager.findFragmentByTag(Fragments.Live_Map.name) as LiveMapFragment

    /**
     * Taps the first adapter position whose item matches; with no match, first throws
     * NoSuchElementException. For items [A, B, C] and a match on B, position 1 is clicked with its
     * row view and item id, which reach the list's OnItemClickListener.
     */
    fun tapItem(list: AbsListView, match: (Any?) -> Boolean) {
        val adapter = list.adapter
        val position = (0 until adapter.count).first { match(adapter.getItem(it)) }
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position))
    }

    fun tap(activity: ErouteActivity, id: Int) {
        // The click listener runs at once, but any screen it opens arrives later, so callers
        // follow with screen or waitFor.
        activity.findViewById<View>(id).performClick()
    }

    /** From the splash of a first run to the card list of a brand (or of a country without brands). */
    fun toCards(activity: ErouteActivity, country: String, brand: String? = null) {
        // screen waits until the country selector is resumed before its list is read.
        val countries = screen<CountrySelectorFragment>(activity).listView
        tapItem(countries) { (it as? Country)?.name == country }
        // With no brand, the country is expected to lead straight to the card list.
        brand?.let { chooseBrand(activity, it) }
    }

    fun chooseBrand(activity: ErouteActivity, brand: String) {
        // Two waits: screen waits for the fragment to be resumed, and the outer loop for the grid
        // to get an adapter.
        val grid = waitFor("brand grid") {
            screen<GroupSelectFragment>(activity).view?.findViewById<AbsListView>(R.id.gridView)?.takeIf { it.adapter != null }
        }
        tapItem(grid) { (it as? FuelNetwork)?.name == brand }
    }

    fun chooseCard(activity: ErouteActivity, cardId: Int) {
        val cards = screen<CardSelectFragment>(activity).listView
        // The list exists once the fragment is resumed, but its adapter can arrive later.
        waitUntil("card list") { cards.adapter != null }
        tapItem(cards) { (it as? FuelCard)?.id == cardId }
    }

    /** Card 5 is Esso Truck, a uk card on the "esso" map whose Esso network is locked. */
    fun toFilters(activity: ErouteActivity, cardId: Int = 5): FiltersFragment {
        toCards(activity, "uk", "Esso")
        chooseCard(activity, cardId)
        // The type FiltersFragment is taken from the return type.
        return screen(activity)
    }

    fun gpsFix(activity: ErouteActivity, latitude: Double, longitude: Double) {
        val gps = Location(LocationManager.GPS_PROVIDER)
        gps.latitude = latitude
        gps.longitude = longitude
        val locations = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Enabled before the fix is sent, so the app finds the GPS provider on when the location
        // arrives.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(gps)
        // Only the latitude is compared, to tell when the app has stored this fix in
        // core.location.
        waitUntil("the GPS fix") { core.location?.latitude == latitude }
    }

    /** A first run with location permission, through the filters to the map, with the phone at a GPS fix. */
    fun showMapAt(latitude: Double, longitude: Double): ErouteActivity {
        // Granted before launch, so the activity sees the permission held from its first check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = ErouteHost.launch()
        toFilters(activity)
        gpsFix(activity, latitude, longitude)
        tap(activity, R.id.show_map)
        return activity
    }

    /**
     * Depth-first in child order: [row[A, B], C] gives [A, B, C]. A LiveMapFilter is matched
     * before ViewGroup, so its own children are not searched.
     */
    fun tiles(layout: ViewGroup): List<LiveMapFilter> = (0 until layout.childCount).flatMap {
        when (val child = layout.getChildAt(it)) {
            is LiveMapFilter -> listOf(child)
            is ViewGroup -> tiles(child)
            else -> emptyList()
        }
    }
}
