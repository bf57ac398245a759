/*
 * Drives the first run through the real activity under Robolectric, from the country list through
 * brands, cards and filters to the map and its station list, with answers from the local
 * ErouteBackend. Each test runs Play.freshInstall, launches the activity with ErouteHost and then
 * moves between screens with the Play helpers. After each step it checks both the views and what
 * SettingService and the core service hold. The counts, ids and names asserted are the ones the
 * back end returns, so a change to its data changes these tests.
 */
package com.ixlavio.eroute.uk_android

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlavio.eroute.uk_android.Play.core
import com.ixlavio.eroute.uk_android.Play.screen
import com.ixlavio.eroute.uk_android.Play.tap
import com.ixlavio.eroute.uk_android.Play.waitFor
import com.ixlavio.eroute.uk_android.Play.waitUntil
import com.ixlavio.eroute.uk_android.communications.URLConstructor
import com.ixlavio.eroute.uk_android.constants.SettingsConstants.SettingsKeys
import com.ixlavio.eroute.uk_android.models.StationModel
import com.ixlavio.eroute.uk_android.models.networks.FuelNetwork
import com.ixlavio.eroute.uk_android.services.SettingService
import com.ixlavio.eroute.uk_android.views.customcomponents.RecentCard
import com.ixlavio.eroute.uk_android.views.fragments.CardSelectFragment
import com.ixlavio.eroute.uk_android.views.fragments.CountrySelectorFragment
import com.ixlavio.eroute.uk_android.views.fragments.FiltersFragment
import com.ixlavio.eroute.uk_android.views.fragments.GDPRFragment
import com.ixlavio.eroute.uk_android.views.fragments.GroupSelectFragment
import com.ixlavio.eroute.uk_android.views.fragments.SiteSelectorFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The first run, from the choice of country to the stations on the map, against the back-end
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstRunTest {

    /**
     * This is a getter, so each use reads SettingService.instance at that moment. A plain property
     * would be read when the test object is built, which happens before setUp runs.
     */
    private val settings get() = SettingService.instance

    @Before
    fun setUp() = Play.freshInstall()

    @Test
    fun choosingACountryStoresItAndOpensItsBrandsOrCards() {
        val activity = ErouteHost.launch()
        // With only a country given, toCards stops at the brand grid for the UK but goes straight
        // to the card list for Belgium, as the two screen checks show.
        Play.toCards(activity, "uk")
        screen<GroupSelectFragment>(activity)
        assertEquals("uk", settings.readString(SettingsKeys.SelectedCountry))

        // Back returns to the country list so that a second country can be chosen in the same run.
        // The stored country is replaced by the new one, as the next assert shows.
        activity.onBackPressed()
        Play.toCards(activity, "belgium")
        val cards = screen<CardSelectFragment>(activity).listView
        assertEquals("belgium", settings.readString(SettingsKeys.SelectedCountry))
        waitUntil("belgian cards") { cards.adapter != null }
        // The adapter count includes header and footer rows, so these are taken off. Belgium then
        // has 9 card rows.
        assertEquals(9, cards.adapter.count - cards.headerViewsCount - cards.footerViewsCount)
    }

    @Test
    fun choosingABrandListsItsCardsAndTheHeaderLeadsBack() {
        val activity = ErouteHost.launch()
        Play.toCards(activity, "uk")
        // The grid is used as non-null below, so waitFor hands back the adapter itself. The brand
        // order asserted is the adapter's own order, with Other last.
        val grid = waitFor("grid") { activity.findViewById<AbsListView>(R.id.gridView)?.adapter }
        val brands = (0 until grid.count).map { (grid.getItem(it) as FuelNetwork).name }
        assertEquals(listOf("UK Fuels", "Esso", "Shell", "BP", "Texaco", "Other"), brands)
        // getView builds the first tile straight from the adapter, so the logo check does not need
        // the grid to have laid out its children.
        val firstLogo = grid.getView(0, null, activity.findViewById(R.id.gridView)).findViewById<ImageView>(R.id.fuel_logo)
        assertTrue(firstLogo.drawable != null)

        Play.chooseBrand(activity, "Esso")
        val cards = screen<CardSelectFragment>(activity).listView
        waitUntil("esso cards") { cards.adapter != null }
        // Only the rows between the headers and the footers are cards. Esso gives ids 5, 6, 4 in
        // the adapter's order, which is not sorted.
        val ids = (cards.headerViewsCount until cards.adapter.count - cards.footerViewsCount).map {
            (cards.adapter.getItem(it) as com.ixlavio.eroute.uk_android.models.networks.FuelCard).id
        }
        assertEquals(listOf(5, 6, 4), ids)

        // Position 0 falls before the first card when the list has a header, since the range above
        // starts at headerViewsCount. Clicking it returns to the brand grid. getChildAt(0) can be
        // null before layout, and then a new empty View is passed.
        cards.performItemClick(cards.getChildAt(0) ?: View(activity), 0, 0)
        screen<GroupSelectFragment>(activity)
    }

    @Test
    fun choosingACardFetchesItsMapConfigAndOpensTheFilters() {
        val activity = ErouteHost.launch()
        // Without a card id, toFilters ends on card 5, Esso Truck. The choice is held both in the
        // core service and in settings.
        val filters = Play.toFilters(activity)
        assertEquals(5, core.selectedCard?.id)
        assertEquals(5, settings.readInt(SettingsKeys.SelectedCard))
        assertEquals("esso", core.currentMapConfig?.map_name)
        // The map config is kept in settings as JSON text, so a substring check on the raw value
        // is enough.
        assertTrue(settings.readString(SettingsKeys.MapConfig).contains("\"urlname\":\"esso\""))

        val view = filters.requireView()
        assertEquals("Esso Truck", view.findViewById<TextView>(R.id.card_name).text.toString())
        // tiles reads the filter tiles of a layout in order. The card's own network, esso, comes
        // first and is the only locked one.
        val networks = Play.tiles(view.findViewById(R.id.networks_layout)).map { it.myFilter!! }
        assertEquals(listOf("esso", "ukfuels", "shell", "bp", "texaco"), networks.map { it.id })
        assertEquals(listOf(true, false, false, false, false), networks.map { it.locked })
        assertEquals(listOf("247", "hgv", "adblue", "gasoil"), Play.tiles(view.findViewById(R.id.facilities_layout)).map { it.myFilter!!.id })
        assertEquals(listOf("motorway", "supermarket"), Play.tiles(view.findViewById(R.id.options_layout)).map { it.myFilter!!.id })
    }

    @Test
    fun recentCardsShowBothChosenCardsAndCanBeSelectedOrRemoved() {
        val activity = ErouteHost.launch()
        Play.toFilters(activity, 5)
        tap(activity, R.id.change_card)
        Play.chooseBrand(activity, "Shell")
        // Choosing Shell card 8 lands on the filters again. The later change_card and BP only open
        // BP's card list without choosing a card, so the recents hold just the two chosen cards.
        Play.chooseCard(activity, 8)
        screen<FiltersFragment>(activity)
        tap(activity, R.id.change_card)
        Play.chooseBrand(activity, "BP")
        screen<CardSelectFragment>(activity)

        val recents = activity.findViewById<LinearLayout>(R.id.recents_active_area)
        // This is read afresh on each call, so it sees entries added or removed since the last
        // call.
        fun recentNames() = (0 until recents.childCount).map { (recents.getChildAt(it) as RecentCard).name.text.toString() }
        // The newest comes first: Shell CRT, chosen last, heads the list.
        assertEquals(listOf("Shell CRT", "Esso Truck"), recentNames())

        (recents.getChildAt(1) as RecentCard).name.performClick()
        val filters = screen<FiltersFragment>(activity)
        assertEquals("Esso Truck", filters.requireView().findViewById<TextView>(R.id.card_name).text.toString())

        tap(activity, R.id.change_card)
        Play.chooseBrand(activity, "BP")
        screen<CardSelectFragment>(activity)
        (recents.getChildAt(0) as RecentCard).close.performClick()
        // Reselecting Esso Truck moved it to the head, so closing entry 0 removed it. The selected
        // card then falls to the remaining Shell CRT, which the last assert checks.
        assertEquals(listOf("Shell CRT"), recentNames())
        assertEquals("Shell CRT", core.findSelectedFuelCard(activity)?.localized?.get("en")?.name)
    }

    @Test
    fun filterChoicesAreStoredAndShowAgain() {
        val activity = ErouteHost.launch()
        var filters = Play.toFilters(activity)
        // The tile is found by its filter id, so the order of the layout does not matter here.
        val twentyFour = Play.tiles(filters.requireView().findViewById(R.id.facilities_layout)).first { it.myFilter!!.id == "247" }
        twentyFour.performClick()
        assertTrue(settings.readStringList(SettingsKeys.FacilityFilters).contains("247"))
        // The locked network is stored with the toggled one.
        assertEquals(listOf("esso"), settings.readStringList(SettingsKeys.NetworkFilters))

        // km is chosen before the distance, which is why the label below reads in km.
        tap(activity, R.id.select_km)
        assertTrue(settings.readBool(SettingsKeys.IsKm, false))
        tap(activity, R.id.select_distance)
        val distances = ShadowAlertDialog.getLatestDialog() as AlertDialog
        // clickOnItem(2) picks the third entry of the distance dialog. That stores 30, and the
        // label shows it with the unit and two trailing spaces.
        shadowOf(distances).clickOnItem(2)
        assertEquals(30, settings.readInt(SettingsKeys.DistanceParam))
        assertEquals("30 km  ", activity.findViewById<TextView>(R.id.select_distance).text.toString())

        tap(activity, R.id.change_card)
        Play.chooseBrand(activity, "Esso")
        Play.chooseCard(activity, 5)
        // The fragment type for screen comes from the declared type of filters.
        filters = screen(activity)
        val reopened = Play.tiles(filters.requireView().findViewById(R.id.facilities_layout)).first { it.myFilter!!.id == "247" }
        // The 24/7 state comes back from settings when the card is chosen again. A second tap
        // removes it from the stored list.
        assertTrue(reopened.myFilter!!.state)
        reopened.performClick()
        assertFalse(settings.readStringList(SettingsKeys.FacilityFilters).contains("247"))
    }

    @Test
    fun showMapSearchesAroundTheGpsFixAndListsTheStations() {
        val activity = Play.showMapAt(51.5072, -0.1276)
        val map = Play.map(activity).mapView!!
        // Pins appear only after the search answers, so the stations are read once markers exist.
        waitUntil("pins") { map.markers.isNotEmpty() }
        val stations = core.findReturnedStations()
        assertEquals(listOf("ESSO STRATFORD", "ESSO PARK ROYAL", "SHELL WEMBLEY", "TEXACO CROYDON"), stations.map { it.name })
        // Each marker's title is its station id as text, in the same order as the returned
        // stations.
        assertEquals(stations.map { it.id.toString() }, map.markers.map { it.title })
        val target = map.cameraPosition.target
        // The camera target is checked against a range of latitude and longitude, not an exact
        // point.
        assertTrue(target.latitude in 51.37..51.56 && target.longitude in -0.30..0.0)

        tap(activity, R.id.list_button)
        val list = screen<SiteSelectorFragment>(activity).listView
        waitUntil("site list") { list.adapter != null }
        // getView builds the first row from the adapter without needing the list laid out.
        val first = list.adapter.getView(0, null, list)
        assertEquals("ESSO STRATFORD", first.findViewById<TextView>(R.id.select_station_name).text.toString())
        assertTrue(first.findViewById<TextView>(R.id.select_distance).text.toString().endsWith(" km"))

        // tapItem clicks the row whose item matches the test, here the Shell Wembley station.
        Play.tapItem(list) { (it as? StationModel)?.name == "SHELL WEMBLEY" }
        waitUntil("details") { activity.findViewById<View>(R.id.station_details).visibility == View.VISIBLE }
        // The popup shows the name as Shell Wembley, while the StationModel name in the list is
        // upper case.
        assertEquals("Shell Wembley", activity.findViewById<TextView>(R.id.station_name).text.toString())
        // content going to GONE is how these tests tell that the map is in front again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.content).visibility)
    }

    @Test
    fun thePrivacyButtonOpensThePolicyOnTheFirstRun() {
        val activity = ErouteHost.launch()
        screen<CountrySelectorFragment>(activity)
        // On the first run, before any card is chosen, the right button reads Privacy Policy.
        assertEquals(activity.getString(R.string.privacy_policy), activity.findViewById<TextView>(R.id.right_nav_text).text.toString())
        tap(activity, R.id.right_nav_button)
        val gdpr = screen<GDPRFragment>(activity)
        val web = gdpr.requireView().findViewById<WebView>(R.id.gdpr_view)
        // The policy page loads the URL held in the gdpr_url string resource.
        assertEquals(activity.getString(R.string.gdpr_url), shadowOf(web).lastLoadedUrl)

        tap(activity, R.id.left_nav_button)
        screen<CountrySelectorFragment>(activity)
    }

    @Test
    fun backWalksThePathAndCancelOrCloseReturnToTheMap() {
        val activity = ErouteHost.launch()
        Play.toFilters(activity)
        assertEquals(activity.getString(R.string.filter_title), ErouteHost.title(activity))
        // On the filters, the left button reads Cards and leads back to the card list.
        assertEquals(activity.getString(R.string.cards), activity.findViewById<TextView>(R.id.nav_left_text).text.toString())
        tap(activity, R.id.left_nav_button)
        screen<CardSelectFragment>(activity)
        assertEquals(activity.getString(R.string.card_selector_title), ErouteHost.title(activity))
        // Each back press goes one screen further: cards, then brands, then countries, each with
        // its own title.
        activity.onBackPressed()
        screen<GroupSelectFragment>(activity)
        assertEquals(activity.getString(R.string.group_selector_title), ErouteHost.title(activity))
        activity.onBackPressed()
        screen<CountrySelectorFragment>(activity)
        assertEquals(activity.getString(R.string.country_selector_title), ErouteHost.title(activity))

        // With a brand given, toCards also opens that brand's card list.
        Play.toCards(activity, "uk", "Esso")
        Play.chooseCard(activity, 5)
        screen<FiltersFragment>(activity)
        tap(activity, R.id.show_map)
        waitUntil("map") { activity.findViewById<View>(R.id.content).visibility == View.GONE }

        tap(activity, R.id.cards_button)
        screen<GroupSelectFragment>(activity)
        // Over the map, the right button reads Cancel on the brand grid and Close on the site
        // list. Both return to the map without a new choice being made.
        assertEquals(activity.getString(R.string.cancel), activity.findViewById<TextView>(R.id.right_nav_text).text.toString())
        tap(activity, R.id.right_nav_button)
        waitUntil("map after cancel") { activity.findViewById<View>(R.id.content).visibility == View.GONE }

        tap(activity, R.id.list_button)
        screen<SiteSelectorFragment>(activity)
        assertEquals(activity.getString(R.string.close), activity.findViewById<TextView>(R.id.right_nav_text).text.toString())
        tap(activity, R.id.right_nav_button)
        waitUntil("map after close") { activity.findViewById<View>(R.id.content).visibility == View.GONE }
    }

    @Test
    fun aFailedSearchShowsAnAlertAndLeavesTheMapAsItWas() {
        val activity = Play.showMapAt(51.5072, -0.1276)
        val map = Play.map(activity).mapView!!
        waitUntil("pins") { map.markers.isNotEmpty() }
        val pins = map.markers.map { it.title }

        // An answer that is not a station list: the stand-in's privacy page.
        URLConstructor.constructor.server = "http://127.0.0.1:${backend.ErouteBackend.PORT}/privacy?"
        // The search is started by calling the activity directly, with no button tapped.
        activity.searchCurrentLocation()
        // The cast is to a nullable type because getLatestDialog gives null while no dialog has
        // been shown, and a non-null cast would throw.
        val alert = waitFor("alert") { ShadowAlertDialog.getLatestDialog() as AlertDialog? }
        assertEquals(activity.getString(R.string.no_stations_found), shadowOf(alert).message.toString())
        // The pin titles are compared with those taken before the failed search, so the markers
        // must be unchanged.
        assertEquals(pins, map.markers.map { it.title })

        // No answer at all.
        alert.dismiss()
        // reset clears the shadow's record of the latest dialog, so the next wait only sees a
        // dialog raised by the second search.
        ShadowAlertDialog.reset()
        URLConstructor.constructor.server = "http://127.0.0.1:9/"
        activity.searchCurrentLocation()
        // For no answer at all, only the appearance of a dialog is checked, not its message.
        waitFor("alert when the server does not answer") { ShadowAlertDialog.getLatestDialog() }
        assertEquals(pins, map.markers.map { it.title })
    }
}
