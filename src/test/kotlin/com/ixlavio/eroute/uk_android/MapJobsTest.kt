/*
 * Tests what the map screen does after the first run, using the real activity under Robolectric
 * and answers from the local back end. It covers place and route search and reversal, searching
 * the area of a moved camera, the station popup and its buttons, street view, problem reports
 * stored in the Firebase database, and location permission with GPS fixes. Most tests start from
 * atLondon, which opens the map at a London fix and waits for pins; atStation then taps one pin.
 * pickPlace answers the launched Autocomplete request with a built Place. setUp also empties the
 * database root, which lets storedReport expect exactly one report under a type.
 */
package com.ixlavio.eroute.uk_android

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.firebase.database.FirebaseDatabase
import com.ixlavio.eroute.uk_android.Play.core
import com.ixlavio.eroute.uk_android.Play.screen
import com.ixlavio.eroute.uk_android.Play.tap
import com.ixlavio.eroute.uk_android.Play.waitFor
import com.ixlavio.eroute.uk_android.Play.waitUntil
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.ReportProblemTypes
import com.ixlavio.eroute.uk_android.views.activities.ErouteActivity
import com.ixlavio.eroute.uk_android.views.customcomponents.RecentCard
import com.ixlavio.eroute.uk_android.views.customcomponents.ReportProblemFilter
import com.ixlavio.eroute.uk_android.views.fragments.CardSelectFragment
import com.ixlavio.eroute.uk_android.views.fragments.ReportFragment1
import com.ixlavio.eroute.uk_android.views.fragments.ReportFragment2
import com.ixlavio.eroute.uk_android.views.fragments.StreetViewFragment

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The map's jobs after the first run: place and route search, the station popup, street view,
 * reporting a problem and the phone's location.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapJobsTest {

    /**
     * This is the fix that atLondon opens the map at, and it is used again as the first GPS fix in
     * the permission test.
     */
    private val london = LatLng(51.5072, -0.1276)

    @Before
    fun setUp() {
        Play.freshInstall()
        // Setting the root to null removes every stored value, so reports from an earlier test
        // cannot meet the single() checks in storedReport.
        FirebaseDatabase.getInstance().reference.setValue(null)
    }

    /**
     * Inside this class, a call of mapOf with an ErouteActivity resolves to this member rather
     * than to Kotlin's mapOf. The !! throws if the fragment has no map yet.
     */
    private fun mapOf(activity: ErouteActivity): GoogleMap = Play.map(activity).mapView!!

    /**
     * These are the names of the stations the core service last returned, in its order.
     */
    private fun stationNames() = core.findReturnedStations().map { it.name }

    private fun atLondon(): ErouteActivity {
        val activity = Play.showMapAt(london.latitude, london.longitude)
        // The wait keeps the tests from reading markers before the first search has drawn them.
        waitUntil("pins") { mapOf(activity).markers.isNotEmpty() }
        return activity
    }

    /** Taps the pin of a station near London. */
    private fun atStation(id: Int): ErouteActivity {
        val activity = atLondon()
        val map = mapOf(activity)
        // Markers are titled with the station id as text, so the pin is found by its title. first
        // throws if no pin has that id.
        map.tapMarker(map.markers.first { it.title == id.toString() })
        return activity
    }

    /** Plays the place search screen, which is Google's: it hands back the place the user picked. */
    private fun pickPlace(activity: ErouteActivity, button: Int, id: String, name: String): Intent {
        // nextStartedActivityForResult takes the request that the tap started. receiveResult then
        // answers it with RESULT_OK and the intent Autocomplete builds for the place, as the place
        // screen would. The request intent is returned so that callers can check what was asked.
        tap(activity, button)
        val asked = shadowOf(activity).nextStartedActivityForResult
        val place = Place.builder().setId(id).setName(name).build()
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Autocomplete.resultIntent(place))
        return asked.intent
    }

    /**
     * Counts ReportProblemFilter views at any depth. For example, two rows of two toggles give 4.
     * The filter case is tested first, so a ReportProblemFilter that is also a ViewGroup counts
     * once and its children are not searched.
     */
    private fun toggles(layout: ViewGroup): Int = (0 until layout.childCount).sumOf {
        when (val child = layout.getChildAt(it)) {
            is ReportProblemFilter -> 1
            is ViewGroup -> toggles(child)
            else -> 0
        }
    }

    /**
     * This is the resource id the shown drawable was made from, which is how the ticks, crosses
     * and borders are compared.
     */
    private fun drawable(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /** The one report stored under the problem type. */
    @Suppress("UNCHECKED_CAST")
    private fun storedReport(type: ReportProblemTypes): Map<String, Any?> {
        // A report sits two keys below the type's node. Each single() throws unless exactly one
        // key exists at its level, so no report or two reports both fail the test.
        val reports = FirebaseDatabase.getInstance().reference.child(type.nameValue)
        val comment = reports.child(reports.childrenKeys.single())
        return comment.child(comment.childrenKeys.single()).storedValue as Map<String, Any?>
    }

    @Test
    fun aPickedPlaceFillsTheFieldAndShowsTheNearestSites() {
        val activity = atLondon()
        val asked = pickPlace(activity, R.id.from_button, "place-birmingham", "Birmingham")
        assertEquals(Autocomplete.ACTION, asked.action)
        // South-west then north-east: the rectangle over Europe, not the rest of the globe.
        assertArrayEquals(doubleArrayOf(43.464088, -2.8556207, 58.5476246, 29.6639106),
            asked.getDoubleArrayExtra(Autocomplete.EXTRA_LOCATION_BIAS), 0.0)

        // The picked place's name fills the first field.
        assertEquals("Birmingham", activity.findViewById<EditText>(R.id.destination_1).text.toString())
        // The wait ends only when the pins are exactly these two ids in this order.
        waitUntil("pins near Birmingham") { mapOf(activity).markers.map { it.title } == listOf("1009", "1010") }
        assertEquals(listOf("ESSO TYSELEY", "TEXACO CASTLE BROMWICH"), stationNames())
    }

    @Test
    fun aRouteSearchDrawsTheRouteWithItsStationsAndReverses() {
        val activity = atLondon()
        // Turning on route mode shows the second field. The two picks below then fill the start
        // and the end.
        tap(activity, R.id.route_checkbox)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.destination_2_layout).visibility)
        pickPlace(activity, R.id.from_button, "place-london", "London")
        pickPlace(activity, R.id.to_button, "place-manchester", "Manchester")
        val map = mapOf(activity)
        // The line and the stations can arrive at different times, so both are awaited together.
        waitUntil("the route and its stations") {
            map.polylines.isNotEmpty() && stationNames() == listOf("TEXACO NEWPORT PAGNELL", "ESSO ARDWICK")
        }
        // single() asserts there is exactly one route line. Its ends are the coordinates of the
        // two picked places.
        val line = map.polylines.single().points
        assertEquals(LatLng(51.5072, -0.1276), line.first())
        assertEquals(LatLng(53.4808, -2.2426), line.last())
        // The two stations, then the start and end pins.
        assertEquals(4, map.markers.size)
        // The activity records that the shown results come from a route search.
        assertTrue(activity.isRouteSearchResults)

        // Reverse swaps the two fields and searches again. searchesDone lets that search finish
        // before the line is read.
        tap(activity, R.id.reverse_button)
        assertEquals("Manchester", activity.findViewById<EditText>(R.id.destination_1).text.toString())
        assertEquals("London", activity.findViewById<EditText>(R.id.destination_2).text.toString())
        Play.searchesDone()
        val reversed = map.polylines.single().points
        assertEquals(LatLng(53.4808, -2.2426), reversed.first())
        // The end point is compared field by field within 1e-9 rather than by LatLng equality.
        assertArrayEquals(doubleArrayOf(51.5072, -0.1276), doubleArrayOf(reversed.last().latitude, reversed.last().longitude), 1e-9)

        // The phone's position as the start.
        Play.gpsFix(activity, 52.4862, -1.8904)
        // Once a fix exists, tapping the start field's area puts the phone's location in the field
        // and the route is searched from the fix.
        tap(activity, R.id.cl_destination_1)
        assertEquals(activity.getString(R.string.your_location), activity.findViewById<EditText>(R.id.destination_1).text.toString())
        // singleOrNull gives null while there is no line or more than one, so the wait goes on
        // until a single line starts at the fix.
        waitUntil("the route from the GPS fix") { map.polylines.singleOrNull()?.points?.first() == LatLng(52.4862, -1.8904) }
    }

    @Test
    fun searchThisAreaSearchesAroundTheMovedCamera() {
        val activity = atLondon()
        val button = activity.findViewById<View>(R.id.search_area_button)
        // The button is hidden until the camera is moved.
        assertEquals(View.GONE, button.visibility)
        // The move is made as a gesture, and the button shows only after it.
        mapOf(activity).moveCameraByGesture(CameraUpdateFactory.newLatLng(LatLng(53.8008, -1.5491)))
        assertEquals(View.VISIBLE, button.visibility)
        // The search is made around the new camera target, so the stations change to the Leeds
        // ones.
        button.performClick()
        waitUntil("sites around Leeds") { stationNames() == listOf("ESSO KIRKSTALL", "BP STOURTON") }
    }

    @Test
    fun tappingAPinOpensItsDetails() {
        // This opens the popup for station 1002, Shell Wembley.
        val activity = atStation(1002)
        val map = mapOf(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.station_details).visibility)
        assertEquals("Shell Wembley", activity.findViewById<TextView>(R.id.station_name).text.toString())
        assertEquals("Shell", activity.findViewById<TextView>(R.id.station_network).text.toString())
        assertEquals("Harrow Road, London, HA9 6DE", activity.findViewById<TextView>(R.id.station_address).text.toString())
        // Shell Wembley has HGV and 24/7, not Gas Oil or AdBlue.
        val ticks = listOf(R.id.hgv_tick, R.id.gasoil_tick, R.id.adblue_tick, R.id.twentyfour_tick)
            .map { drawable(activity.findViewById(it)) }
        // The ticks are in the order hgv, gas oil, adblue, 24/7, matching the list above.
        assertEquals(listOf(R.drawable.ic_popup_tick, R.drawable.ic_popup_cross, R.drawable.ic_popup_cross, R.drawable.ic_popup_tick), ticks)
        // Icon widths are keyed by pin title. The selected pin 1002 must be drawn wider than the
        // unselected 1001.
        val sizes = map.markers.associate { it.title to it.icon.bitmap.width }
        assertTrue(sizes.getValue("1002") > sizes.getValue("1001"))

        tap(activity, R.id.directions_button)
        val directions = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // Directions open a view intent whose daddr is the station's latitude and longitude.
        assertEquals("http://maps.google.com/maps?daddr=51.552,-0.296", directions.dataString)

        tap(activity, R.id.live_map_popup_close)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.station_details).visibility)
        // Closing the popup also clears the selected station in the core service.
        assertNull(core.selectedStation)

        tap(activity, R.id.traffic_button)
        assertTrue(map.isTrafficEnabled)
        val traffic = activity.findViewById<TextView>(R.id.traffic_button)
        // compoundDrawables[2] is the right-hand drawable of the TextView, which switches between
        // the checked and unchecked icons with each tap.
        assertEquals(R.drawable.ic_checked, shadowOf(traffic.compoundDrawables[2]).createdFromResId)
        tap(activity, R.id.traffic_button)
        assertFalse(map.isTrafficEnabled)
        assertEquals(R.drawable.ic_unchecked, shadowOf(traffic.compoundDrawables[2]).createdFromResId)
    }

    @Test
    fun streetViewOpensAtTheStationOrSaysItCannot() {
        val activity = atStation(1001)
        tap(activity, R.id.streetview_button)
        val streetView = screen<StreetViewFragment>(activity)
        // The panorama's position is awaited until it equals the coordinates of station 1001.
        waitUntil("panorama") { streetView.streetView?.position == LatLng(51.529, -0.265) }
        // The right button closes street view and returns to the map.
        tap(activity, R.id.right_nav_button)
        waitUntil("map") { activity.findViewById<View>(R.id.content).visibility == View.GONE }

        // With the popup closed, no station is selected, so opening street view straight away
        // raises an error alert instead.
        tap(activity, R.id.live_map_popup_close)
        activity.navigateToFragment(Fragments.StreetViewFragment)
        val alert = waitFor("alert") { ShadowAlertDialog.getLatestDialog() as AlertDialog? }
        assertEquals(activity.getString(R.string.wrd_text_street_view_error), shadowOf(alert).message.toString())
    }

    @Test
    fun aCompleteReportIsStoredUnderItsProblemType() {
        val activity = atStation(1001)
        tap(activity, R.id.report_problem)
        val first = screen<ReportFragment1>(activity).requireView()
        assertEquals("ESSO PARK ROYAL", first.findViewById<TextView>(R.id.station_name).text.toString())
        // This choice opens the second page with only the incorrect facilities section shown.
        first.findViewById<View>(R.id.incorrect_facilities_button).performClick()

        val page = screen<ReportFragment2>(activity).requireView()
        val shown = listOf(R.id.not_accepted_layout, R.id.incorrect_facilities_layout, R.id.incorrect_location_layout, R.id.other_problem_layout)
            .map { page.findViewById<View>(it).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE), shown)
        // toggles searches nested rows, so the four facility toggles are found at whatever depth
        // they sit.
        assertEquals(4, toggles(page.findViewById(R.id.i_f_toggle_space)))
        // The page shows the currently selected card by name.
        assertEquals("Esso Truck", page.findViewById<TextView>(R.id.n_a_card_name).text.toString())

        val name = page.findViewById<EditText>(R.id.company_name)
        val phone = page.findViewById<EditText>(R.id.company_phone)
        val message = page.findViewById<EditText>(R.id.optional_message)
        name.setText("Hauliers Ltd")
        // With the phone field empty, submitting marks it with the error border, leaves the filled
        // name normal, and stores nothing under the type.
        tap(activity, R.id.submit_report)
        assertEquals(R.drawable.edit_border_error, shadowOf(phone.background).createdFromResId)
        assertEquals(R.drawable.edit_border_normal, shadowOf(name.background).createdFromResId)
        val reports = FirebaseDatabase.getInstance().reference.child(ReportProblemTypes.IncorrectFacilities.nameValue)
        assertTrue(reports.childrenKeys.isEmpty())

        // The message is optional.
        phone.setText("0123 456789")
        tap(activity, R.id.submit_report)
        // The empty message keeps the normal border and is stored as an empty text.
        assertEquals(R.drawable.edit_border_normal, shadowOf(message.background).createdFromResId)
        val report = storedReport(ReportProblemTypes.IncorrectFacilities)
        assertEquals("Hauliers Ltd", report["company_name"])
        assertEquals("0123 456789", report["company_phone"])
        assertEquals("", report["comment"])
        // The stored site id is the station id with an S in front.
        assertEquals("S1001", report["siteID"])
        assertEquals("Esso Truck", report["selected card"])
        // These are the station's facilities joined with commas in this order, though only the
        // incorrect facilities page was used.
        assertEquals("HGV, AdBlue, Gas Oil, 24/7", report["current_facilities"])
        // After a stored report the modal closes and the map is in front again.
        waitUntil("modal closed") { activity.findViewById<View>(R.id.content).visibility == View.GONE }
    }

    @Test
    fun aReportIsStillSentAfterTheLastRecentCardWasRemoved() {
        val activity = atLondon()
        tap(activity, R.id.cards_button)
        Play.chooseBrand(activity, "Esso")
        screen<CardSelectFragment>(activity)
        val recents = activity.findViewById<LinearLayout>(R.id.recents_active_area)
        (recents.getChildAt(0) as RecentCard).close.performClick()
        // With the last recent card closed, the right button returns to the map with no card
        // chosen.
        tap(activity, R.id.right_nav_button)
        waitUntil("map") { activity.findViewById<View>(R.id.content).visibility == View.GONE }

        val map = mapOf(activity)
        map.tapMarker(map.markers.first { it.title == "1001" })
        tap(activity, R.id.report_problem)
        screen<ReportFragment1>(activity).requireView().findViewById<View>(R.id.incorrect_location_button).performClick()
        val page = screen<ReportFragment2>(activity).requireView()
        page.findViewById<EditText>(R.id.company_name).setText("Hauliers Ltd")
        page.findViewById<EditText>(R.id.company_phone).setText("0123 456789")
        page.findViewById<EditText>(R.id.optional_message).setText("The pumps are behind the shop")
        tap(activity, R.id.submit_report)
        val report = storedReport(ReportProblemTypes.IncorrectLocation)
        // With no card selected, the report stores "-" as its card.
        assertEquals("-", report["selected card"])
        assertEquals("The pumps are behind the shop", report["comment"])
    }

    @Test
    fun withoutPermissionTheAppAsksAndUseMyLocationWaitsForAFixThenSearchesAroundIt() {
        val activity = ErouteHost.launch()
        // Launching without the permission asks for it at once, and the request is read back here.
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        val button = activity.findViewById<View>(R.id.current_location_for_location)
        // Until there is permission and a fix, use my location is disabled and drawn at half
        // alpha.
        assertFalse(button.isEnabled)
        assertEquals(0.5f, button.alpha)

        // Granting in the shadow application alone does not tell the activity, so the result
        // callback is called by hand. IntArray(n) is all zeros, which is PERMISSION_GRANTED for
        // each entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        Play.toFilters(activity)
        Play.gpsFix(activity, london.latitude, london.longitude)
        // The button is enabled at full alpha only after the grant and a fix.
        assertTrue(button.isEnabled)
        assertEquals(1f, button.alpha)
        tap(activity, R.id.show_map)
        waitUntil("sites around London") { mapOf(activity).markers.isNotEmpty() }

        // The phone has moved to Leeds: "use my location" searches around the new fix.
        Play.gpsFix(activity, 53.8008, -1.5491)
        // Tapping the button after the second fix fills the first field with your location and
        // searches around the new fix.
        button.performClick()
        assertEquals(activity.getString(R.string.your_location), activity.findViewById<EditText>(R.id.destination_1).text.toString())
        // These are the two Leeds pin ids, in the order of the results.
        waitUntil("pins around Leeds") { mapOf(activity).markers.map { it.title } == listOf("1017", "1015") }
        assertEquals(listOf("ESSO KIRKSTALL", "BP STOURTON"), stationNames())

        // Turning the phone builds the map anew; the old map's GPS listener goes with it.
        val locations = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        activity.recreate()
        // Idling lets the recreation and the new map's setup finish before the listeners are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one GPS listener remains, so the old map's listener was removed when the new one
        // was added.
        assertEquals(1, locations.locationUpdateListeners.size)
    }
}
