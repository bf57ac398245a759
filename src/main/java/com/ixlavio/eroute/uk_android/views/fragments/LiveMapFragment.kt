/*
 * Shows fuel stations for the selected fuel card on a live map, searched near one place, along a
 * route between two places, or around the visible map area. Field edits, current-location buttons
 * and autocomplete results all end in runSelection, which sets networkCall and sends a location,
 * destination or route request through the base class. parseSuccess reads the reply according to
 * networkCall, stores the sites in core and the route points in route, and plotStations redraws
 * every marker and line. Tapping a marker sets core.selectedStation, and refreshInfo fills and
 * slides up the details popup. A GPS listener keeps mylocation and core.location current, and
 * these unlock the "your location" buttons and route endpoints.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.Slide
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.communications.NetworkCalls
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.extensions.getImageResource
import com.ixlavio.eroute.uk_android.helpers.MapHelper
import com.ixlavio.eroute.uk_android.helpers.checkLocation
import com.ixlavio.eroute.uk_android.interfaces.MapInterface
import com.ixlavio.eroute.uk_android.models.BaseDestinationModel
import com.ixlavio.eroute.uk_android.models.BaseStationModel
import com.ixlavio.eroute.uk_android.models.LongLatModel
import com.ixlavio.eroute.uk_android.models.StationModel
import com.ixlavio.eroute.uk_android.views.activities.supportedLanguages
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseMapFragment

import java.util.Locale

/**
 * Besides the base map behaviour, it listens for camera-move starts so the search-area button
 * appears once the user pans by hand.
 */
class LiveMapFragment : BaseMapFragment(), MapInterface,
    GoogleMap.OnCameraMoveStartedListener {
    lateinit var startPin: ImageView
    lateinit var searchAreaButton: TextView
    lateinit var trafficButton: TextView
    lateinit var expandableArea: RelativeLayout
    lateinit var stationName: TextView
    lateinit var stationNetwork: TextView
    lateinit var stationAddress: TextView
    lateinit var hgvIndicator: ImageView
    lateinit var hgvImage: ImageView
    lateinit var adblueIndicator: ImageView
    lateinit var twentyFourImage: ImageView
    lateinit var twentyFourIndicator: ImageView
    lateinit var adblueImage: ImageView
    lateinit var gasoilIndicator: ImageView
    lateinit var gasoilImage: ImageView
    lateinit var mapContainer: LinearLayout
    lateinit var stationDetails: View
    lateinit var destination1: EditText
    lateinit var destination2: EditText
    lateinit var currentLocationStart: ImageView
    lateinit var currentLocationEnd: ImageView
    lateinit var currentLocationForLocationField: ImageButton
    lateinit var destinationLayout: LinearLayout
    var userMarker: Marker? = null
    lateinit var routeCheckbox: CheckBox
    lateinit var locationCheckbox: CheckBox
    /**
     * Kept here rather than read from the map, so checkTraffic can reapply it to the map on every
     * resume.
     */
    var trafficSelected = false
    lateinit var reverseButton: ImageView
    lateinit var toButton: Button
    lateinit var fromButton: Button
    /**
     * Last GPS fix, or null before the first one; getCurrentLongLat and the current-location
     * buttons depend on it.
     */
    var mylocation: Location? = null
    /**
     * The one listener registered with the LocationManager, kept so it can be removed before a new
     * one is registered and when the view is destroyed.
     */
    var locationListener: LocationListener? = null
    /**
     * Places picked in autocomplete: locationPlace serves single-location mode, startPlace and
     * endPlace serve route mode; refreshFields writes their names back into the fields.
     */
    var locationPlace:Place? = null
    var startPlace:Place? = null
    var endPlace:Place? = null
    /**
     * These codes tell onActivityResult which stored place an autocomplete result replaces.
     */
    val AUTOCOMPLETE_REQUEST_CODE_LOCATION = 122
    val AUTOCOMPLETE_REQUEST_CODE_START = 123
    val AUTOCOMPLETE_REQUEST_CODE_END = 124
    lateinit var liveMapButtons:View
    /**
     * Points of the last route reply. parseSuccess resets it at the start of every reply, and
     * plotStations draws a line only when it holds more than one point.
     */
    var route:ArrayList<LongLatModel> = ArrayList()

    companion object {
        // Sets fragmentID directly and also stores the enum ordinal under "index" in the arguments
        // bundle.
        fun newInstance(index: Fragments): LiveMapFragment {
            val f = LiveMapFragment()
            val args = Bundle()
            f.fragmentID = index
            args.putInt("index",index.ordinal)
            f.arguments = args
            return f
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_live_map, container, false)

        // The map is requested only when none is attached yet; getMapAsync later calls onMapReady,
        // which registers the camera listener.
        if (mapView == null){
            val mapFragment = childFragmentManager.findFragmentById(R.id.live_map_view) as SupportMapFragment?
            mapFragment?.setHasOptionsMenu(false)
            mapFragment?.getMapAsync(this)
        }

        val cardButton = rootView.findViewById<TextView>(R.id.cards_button)
        cardButton.setOnClickListener {
            // A country with groups opens the group screen, any other country opens the card
            // screen, and with no selected country the tap does nothing.
            val country = core.findSelectedCountry()
            country?.let {
                if (it.groups.isNotEmpty()){
                    navigateTo(Fragments.GroupFragment)
                } else {
                    navigateTo(Fragments.CardFragment)
                }
            }
        }
        val optionsButton = rootView.findViewById<TextView>(R.id.options_button)
        optionsButton.setOnClickListener {
            navigateTo(Fragments.FilterFragment)
        }
        stationDetails = rootView.findViewById(R.id.station_details)
        expandableArea = rootView.findViewById(R.id.live_map_expandable_area)
        // The details popup is fixed at half the screen height.
        stationDetails.layoutParams.height = display.screenHeight / 2
        stationName = rootView.findViewById(R.id.station_name)
        stationNetwork = rootView.findViewById(R.id.station_network)
        stationAddress = rootView.findViewById(R.id.station_address)
        hgvIndicator = rootView.findViewById(R.id.hgv_tick)
        hgvImage = rootView.findViewById(R.id.hgv_image)
        adblueIndicator = rootView.findViewById(R.id.adblue_tick)
        twentyFourImage = rootView.findViewById(R.id.twentyfour_image)
        twentyFourIndicator = rootView.findViewById(R.id.twentyfour_tick)
        adblueImage = rootView.findViewById(R.id.adblue_image)
        gasoilIndicator = rootView.findViewById(R.id.gasoil_tick)
        gasoilImage = rootView.findViewById(R.id.gasoil_image)
        mapContainer = rootView.findViewById(R.id.map_container_layout)
        currentLocationForLocationField = rootView.findViewById(R.id.current_location_for_location)
        // Puts the "your location" text into the single field; isCurrentLocation recognises that
        // text, so the search uses the device position and not a picked place.
        currentLocationForLocationField.setOnClickListener {
            destination1.setText(getCurrentLocationText())
            runSelection()
        }
        startPin = rootView.findViewById(R.id.start_pin)

        fromButton = rootView.findViewById(R.id.from_button)
        fromButton.setOnClickListener {
            // In single-location mode the pick becomes locationPlace, otherwise startPlace.
            openAutoCompleteActivity(if (isSingleLocationSearch()){
                AUTOCOMPLETE_REQUEST_CODE_LOCATION
            } else {
                AUTOCOMPLETE_REQUEST_CODE_START
            })
        }
        toButton = rootView.findViewById(R.id.to_button)
        toButton.setOnClickListener {
            openAutoCompleteActivity(AUTOCOMPLETE_REQUEST_CODE_END)
        }

        searchAreaButton = rootView.findViewById(R.id.search_area_button)
        reverseButton = rootView.findViewById(R.id.reverse_button)
        reverseButton.setOnClickListener {
            reverseRoute()
        }
        searchAreaButton.setOnClickListener {
            searchThisArea()
        }
        liveMapButtons = rootView.findViewById(R.id.live_map_buttons)
        val directionsButton = rootView.findViewById<LinearLayout>(R.id.directions_button)
        directionsButton.setOnClickListener {
            openGoogleNavigation()
        }
        val streetViewButton = rootView.findViewById<TextView>(R.id.streetview_button)
        streetViewButton.setOnClickListener {
            openStreetView()
        }
        val mapButton = rootView.findViewById<TextView>(R.id.map_button)
        mapButton.setOnClickListener {
            closePopup()
        }
        val listButton = rootView.findViewById<TextView>(R.id.list_button)
        listButton.setOnClickListener {
            // Both list buttons close the popup first, which also clears core.selectedStation,
            // before moving to the site list.
            closePopup()
            openListView()
        }
        val popuplistButton = rootView.findViewById<TextView>(R.id.popup_list_button)
        popuplistButton.setOnClickListener {
            closePopup()
            openListView()
        }

        trafficButton = rootView.findViewById(R.id.traffic_button)
        val closePopupButton = rootView.findViewById<ImageView>(R.id.live_map_popup_close)
        closePopupButton.setOnClickListener {
            closePopup()
        }
        val reportProblemButton = rootView.findViewById<TextView>(R.id.report_problem)
        reportProblemButton.setOnClickListener {
            navigateTo(Fragments.Report_Problem_1)
        }
        destination1 = rootView.findViewById(R.id.destination_1)
        destination2 = rootView.findViewById(R.id.destination_2)


        currentLocationStart = rootView.findViewById(R.id.cl_destination_1)
        currentLocationEnd = rootView.findViewById(R.id.cl_destination_2)
        currentLocationStart.setOnClickListener {
            destination1.setText(getCurrentLocationText())
        }
        currentLocationEnd.setOnClickListener {
            destination2.setText(getCurrentLocationText())
        }


        destinationLayout = rootView.findViewById(R.id.destination_2_layout)

        locationCheckbox = rootView.findViewById(R.id.near_checkbox)
        routeCheckbox = rootView.findViewById(R.id.route_checkbox)
        // Index 0 is the near-a-location mode and 1 is the route mode; updateCheckBox keeps the
        // two boxes mutually exclusive.
        locationCheckbox.setOnCheckedChangeListener { _, isChecked ->
            updateCheckBox(0, isChecked)
        }
        routeCheckbox.setOnCheckedChangeListener { _, isChecked ->
            updateCheckBox(1, isChecked)
        }
        // This is set after the listeners are attached, so updateCheckBox(0, true) runs and the
        // screen opens in single-location mode with the second field hidden.
        locationCheckbox.isChecked = true
        trafficButton.setOnClickListener {
            toggleTraffic()
        }

        val locale = Locale.getDefault()
        val lang = locale.getLanguage()
        // Only languages listed in supportedLanguages get a localised HGV icon, named "hgv_blue_"
        // plus the language code with the "ic_" prefix; any other language keeps the layout's
        // icon.
        if (supportedLanguages.contains(lang)){
            hgvImage.setImageResource(
                "hgv_blue_$lang".getImageResource(activity, "ic_")
            )
        }
        // Every change fires a search, including setText calls from refreshFields, reverseRoute,
        // onActivityResult and the current-location buttons.
        destination1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                runSelection()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        destination2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                runSelection()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // No fix exists yet at this point unless one was handed over through core.location, so the
        // current-location buttons usually start dimmed and disabled.
        refreshlocationPins()
        // Lets the activity reach this fragment through MapInterface.
        mActivity?.mapDelegate = this
        // GPS updates start only when checkLocation passes; otherwise core.location is cleared.
        checkPermission()
        return rootView
    }

    /**
     * Opens the full-screen Places autocomplete asking only for ID and NAME, with results biased
     * to a rectangle picked from the selected card's countries. The chosen place comes back in
     * onActivityResult under fieldRequestCode.
     */
    fun openAutoCompleteActivity(fieldRequestCode: Int){
        val fields = listOf<Place.Field>(Place.Field.ID, Place.Field.NAME)
        val card = core.findSelectedFuelCard(mActivity)
        var countries = card?.countries?: ArrayList()
        // For example, a card listing "malaysia" gives isAsia true and the first pair of corners.
        // With no card the list is empty, so the second pair is used.
        val isAsia = countries.contains("malaysia") || countries.contains("singapore")
        var northEast = if (isAsia){
            LatLng(11.3595253, 104.065772)
        } else {
            LatLng(58.5476246, 29.6639106)
        }
        var southWest = if (isAsia){
            LatLng(8.2420481, 86.0481939)
        } else {
            LatLng(43.464088, -2.8556207)
        }

        // RectangularBounds.newInstance takes the south-west corner first and the north-east
        // corner second.
        val rectangularBounds = RectangularBounds.newInstance(southWest, northEast)
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setLocationBias(rectangularBounds)
            .build(context!!)
        startActivityForResult(intent, fieldRequestCode)
    }
    /**
     * Any loading state also hides the station popup.
     */
    override fun startSpinner() {
        super.startSpinner()
        togglePopupWithAnimation(View.GONE)
    }
    /**
     * isCurrentLocation compares field text with this exact string, so a field counts as "current
     * location" only while it holds it unchanged.
     */
    fun getCurrentLocationText():String{
        return getString(R.string.your_location)
    }
    /**
     * Works only in route mode. The also idiom swaps the places: startPlace takes the old endPlace
     * and endPlace takes the old startPlace. After the first setText both fields hold the same
     * text, so the search the watcher runs sends nothing; the second setText leaves the texts
     * swapped.
     */
    private fun reverseRoute(){
        if (destinationLayout.visibility == View.VISIBLE) {
            val loc1 = destination1.text.toString()
            val loc2 = destination2.text.toString()
            startPlace = endPlace.also { endPlace = startPlace }
            destination1.setText(loc2)
            destination2.setText(loc1)
            runSelection()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        mapView?.setOnCameraMoveStartedListener(this)
    }

    /**
     * Only gestures show the button; camera moves from marker taps or zoom-to-fit come with other
     * reasons and leave it hidden.
     */
    override fun onCameraMoveStarted(reason: Int) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            searchAreaButton.visibility = View.VISIBLE
        }
    }

    /**
     * Searches around the camera target, the centre of what is on screen, then hides the button
     * until the next pan.
     */
    private fun searchThisArea() {
        searchAreaButton.visibility = View.GONE
        mapView?.let {
            val center = it.cameraPosition.target
            fetchLocationSearch(center)
        }
    }

    /**
     * networkCall is set before sending so parseSuccess knows to read a station list with route
     * points. Without a selected card nothing is sent.
     */
    private fun fetchLocationSearch(latlng: LatLng){
        val card = core.findSelectedFuelCard(mActivity)
        card?.let {
            networkCall = NetworkCalls.LocationSearch
            sendGETNetworkRequest(urlConstructor.fetchlocationSearch(latlng,it.map))
        }
    }

    private fun toggleTraffic() {
        trafficSelected = !trafficSelected
        checkTraffic()
    }

    /**
     * The mode is read from the second field's visibility, which only updateCheckBox changes.
     */
    fun isSingleLocationSearch(): Boolean {
        return (destinationLayout.visibility == View.GONE)
    }

    private fun runSelection(){
        if (isSingleLocationSearch()) {
            fetchDestinationSearch()
        } else {
            fetchRouteSearch()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies trafficSelected to the map and the button icon each time the screen comes
        // back.
        checkTraffic()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity!!)
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param("screen_name", "live_map")
            param("screen_class", "live_map_fragment")
        }
    }

    /**
     * With a selected station, fills and shows the popup; with none, hides it. Each facility is a
     * substring test on getFacilitiesString that gives a tick or a cross and a primary or grey
     * tint. For example "HGV, AdBlue" ticks HGV and AdBlue and crosses Gas Oil and 24/7.
     */
    override fun refreshInfo() {
        core.selectedStation?.let {
            // A sub-brand is put in front of the name, as "SubBrand - Name".
            stationName.text = if (it.subBrand.isNotEmpty()) {
                it.subBrand + " - " + it.getTitleCaseName
            } else {
                it.getTitleCaseName
            }
            stationNetwork.text = it.get_network_details
            stationAddress.text = it.getAddress()
            // The slide runs only when the popup is hidden, so selecting another station while it
            // is open just updates the text.
            if (stationDetails.visibility == View.GONE){
                togglePopupWithAnimation(View.VISIBLE)
            }
            val hasHGV =
                it.getFacilitiesString.contains("HGV")
            hgvIndicator.setImageResource(
                if (hasHGV) R.drawable.ic_popup_tick else R.drawable.ic_popup_cross
            )
            hgvImage
                .setColorFilter(
                    ContextCompat
                        .getColor(
                            mActivity!!,
                            if (hasHGV) R.color.colorPrimary
                            else R.color.quantum_grey400),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            val hasGasOil =
                it.getFacilitiesString.contains("Gas Oil")
            gasoilIndicator.setImageResource(
                if (hasGasOil) R.drawable.ic_popup_tick else R.drawable.ic_popup_cross
            )
            gasoilImage
                .setColorFilter(
                    ContextCompat
                        .getColor(
                            mActivity!!,
                            if (hasGasOil) R.color.colorPrimary
                            else R.color.quantum_grey400),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            val hasAdBlue =
                it.getFacilitiesString.contains("AdBlue")
            adblueIndicator.setImageResource(
                if (hasAdBlue) R.drawable.ic_popup_tick else R.drawable.ic_popup_cross
            )
            adblueImage
                .setColorFilter(
                    ContextCompat
                        .getColor(
                            mActivity!!,
                            if (hasAdBlue) R.color.colorPrimary
                            else R.color.quantum_grey400),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            val has24Seven =
                it.getFacilitiesString.contains("24/7")
            twentyFourIndicator.setImageResource(
                if (has24Seven) R.drawable.ic_popup_tick else R.drawable.ic_popup_cross
            )
            twentyFourImage
                .setColorFilter(
                    ContextCompat
                        .getColor(
                            mActivity!!,
                            if (has24Seven) R.color.colorPrimary else
                                R.color.quantum_grey400),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
        } ?: run {
            togglePopupWithAnimation(View.GONE)
        }


        // Markers are redrawn so the newly selected station gets the large icon.
        plotStations()
    }

    /**
     * The map flag is skipped when no map is ready yet. The button icon sits in the right-hand
     * drawable slot and shows a check or an empty box.
     */
    private fun checkTraffic() {
        mapView?.isTrafficEnabled = trafficSelected
        if (trafficSelected) {
            trafficButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_checked,
                0
            )
        } else {
            trafficButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_unchecked,
                0
            )
        }
    }

    /**
     * A route request needs each end to be either the "your location" text or a picked place with
     * non-empty field text, and the two texts must differ. So two "your location" ends never send.
     * A current-location start is sent as coordinates to endPlace, a current-location end as
     * startPlace to coordinates, and otherwise place to place.
     */
    private fun fetchRouteSearch() {
        val sameText = destination1.text.toString() == destination2.text.toString()
        val validStart = if (isCurrentLocation(true)){
            true
        } else{
            startPlace!=null && !destination1.text.isNullOrEmpty()
        }
        val validEnd = if (isCurrentLocation(false)){
            true
        } else{
            endPlace!=null && !destination2.text.isNullOrEmpty()
        }
        if (!sameText && validStart && validEnd) {
            val card = core.findSelectedFuelCard(mActivity)
            card?.let {
                networkCall = NetworkCalls.RouteSearch
                sendGETNetworkRequest(if (isCurrentLocation(true)){
                    urlConstructor.fetchRouteSearch(it.map,getCurrentLongLat(),endPlace!!)
                } else if (isCurrentLocation(false)){
                    urlConstructor.fetchRouteSearch(it.map,startPlace!!,getCurrentLongLat())
                } else{
                    urlConstructor.fetchRouteSearch(it.map,startPlace!!,endPlace!!)
                })
            }
        }
    }

    /**
     * Formats the fix as "lat,lng"; for example 51.5 and -0.12 give "51.5,-0.12". It needs
     * mylocation set, and the current-location buttons stay disabled until a fix arrives.
     */
    fun getCurrentLongLat():String {
        return mylocation!!.latitude.toString() +',' + mylocation!!.longitude.toString()
    }
    /**
     * A current-location field runs the card-key location search; otherwise a destination search
     * is sent for locationPlace, and nothing happens while no place has been picked.
     */
    private fun fetchDestinationSearch() {
        if (isCurrentLocation(true)) {
            core.findSelectedFuelCard(mActivity)?.let { fetchLocationSearch(it.map) }
            return
        }
        locationPlace?.let {
            val card = core.findSelectedFuelCard(mActivity)
            card?.let {
                networkCall = NetworkCalls.DestinationSearch
                sendGETNetworkRequest(urlConstructor.fetchlocationSearch(it.map,locationPlace!!))
            }
        }
    }

    /**
     * Checking one box unchecks the other and disables itself, so the user leaves a mode only by
     * checking the other box. The inner isChecked = false comes back here with state false and
     * only refreshes the fields. After the mode switch, refreshFields writes the stored place
     * names, and the text watcher then runs a search for the new mode.
     */
    private fun updateCheckBox(checkbox: Int, state: Boolean) {
        if (state) {
            when (checkbox) {
                0 -> {
                    routeCheckbox.isChecked = false
                    destinationLayout.visibility = View.GONE
                    reverseButton.visibility = View.GONE
                    locationCheckbox.isEnabled = false
                    routeCheckbox.isEnabled = true
                    startPin.visibility = View.GONE
                    currentLocationStart.visibility = View.GONE
                    currentLocationForLocationField.visibility = View.VISIBLE
                    destination1.hint = getString(R.string.enter_location)
                }

                1 -> {
                    locationCheckbox.isChecked = false
                    destinationLayout.visibility = View.VISIBLE
                    reverseButton.visibility = View.VISIBLE
                    locationCheckbox.isEnabled = true
                    routeCheckbox.isEnabled = false
                    startPin.visibility = View.VISIBLE
                    currentLocationForLocationField.visibility = View.GONE
                    currentLocationEnd.visibility = View.VISIBLE
                    currentLocationStart.visibility = View.VISIBLE
                    destination1.hint = getString(R.string.enter_start_location_location)
                }
            }
        }
        activity!!.runOnUiThread {
            refreshFields()
        }
    }

    /**
     * Clearing the selection before redrawing leaves no enlarged marker.
     */
    private fun closePopup() {
        core.selectedStation = null
        plotStations()
        togglePopupWithAnimation(View.GONE)
    }

    private fun openListView() {
        navigateTo(Fragments.SiteListFragment)
    }
    private fun openStreetView() {
        navigateTo(Fragments.StreetViewFragment)
    }
    /**
     * Opens a maps URL whose destination is the selected station's lat and lon, in whichever app
     * handles ACTION_VIEW for it; with no selection nothing happens.
     */
    private fun openGoogleNavigation() {
        core.selectedStation?.let {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "http://maps.google.com/maps?daddr=${it.lat}," +
                                "${it.lon}"
                    )
                )
            startActivity(intent)
        }
    }

    /**
     * Station markers carry the station id as their title, which is matched against
     * core.returnedStations; a marker with no matching station only moves the camera. Returning
     * true consumes the tap, so the map's default info window and centering do not run.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        marker?.let { tappedMarker ->
            core.returnedStations.firstOrNull {
                it.id.toString()==tappedMarker.title
            }?.let {
                populateStationDetails(it)
            }
            mapView?.animateCamera(CameraUpdateFactory.newLatLng(tappedMarker.position))
        }
        return true
    }

    private fun populateStationDetails(selected: StationModel) {
        core.selectedStation = selected
        refreshInfo()
    }

    /**
     * Slides the popup in from the bottom over 200 ms inside expandableArea. The map button row is
     * shown exactly when the popup is hidden.
     */
    private fun togglePopupWithAnimation(visibility: Int) {
        val slide = Slide(Gravity.BOTTOM)
        slide.duration = 200
        slide.addTarget(stationDetails)
        TransitionManager.beginDelayedTransition(expandableArea, slide)
        stationDetails.visibility = visibility
        if (visibility == View.GONE) {
            liveMapButtons.visibility = View.VISIBLE
        } else {
            liveMapButtons.visibility = View.GONE
        }
    }

    /**
     * When checkLocation fails, core.location is cleared, so the next fix counts as a first fix in
     * MylocationListener.
     */
    fun checkPermission(){
        mActivity?.let {
            if(checkLocation(it)){
                getUserLocation()
            } else {
                core.location = null
            }
        }
    }

    /**
     * With text in the first field, the search for the current mode runs again; with a blank
     * field, stations are fetched by card key alone.
     */
    override fun searchCurrentLocation() {
        if (!destination1.text.isBlank()){
            runSelection()
        }
        else{
            val card = core.findSelectedFuelCard(mActivity)
            card?.let {
                fetchLocationSearch(it.map)
            }
        }
    }

    /**
     * Searches by card key alone with no coordinates, as the LocationSearch call that parseSuccess
     * reads as a station list.
     */
    private fun fetchLocationSearch(selectedCardKey: String){
        networkCall = NetworkCalls.LocationSearch
        sendGETNetworkRequest(urlConstructor.fetchlocationSearch(selectedCardKey))
    }

    override fun parseFailure(error: String) {
        super.parseFailure(error)
        print("parseFailure:")
        showAlert(getString(R.string.no_stations_found))

    }

    /**
     * route is reset before the reply is read, so a destination reply draws no route line.
     * networkCall chooses the model: location and route replies give sites and route_points,
     * destination replies give nearest_sites. Drawing is posted to the UI thread with zoom-to-fit,
     * and any parse exception shows the no-stations alert.
     */
    override fun parseSuccess(data: String) {
        super.parseSuccess(data)
        print("parseSuccess:")
        route = ArrayList()
        if (networkCall == NetworkCalls.LocationSearch || networkCall == NetworkCalls.RouteSearch){
            try {
                gson.fromJson(data, BaseStationModel::class.java)?.let {
                    core.returnedStations = it.sites
                    route = it.route_points
                    mActivity?.runOnUiThread {
                        plotStations(true)
                    }
                }
            }
            catch (e: Exception){
                showAlert(getString(R.string.no_stations_found))
                e.printStackTrace()
            }
        }else if (networkCall == NetworkCalls.DestinationSearch){
            try {
                gson.fromJson(data, BaseDestinationModel::class.java).let {
                    it?.let {
                        core.returnedStations = it.nearest_sites
                        mActivity?.runOnUiThread {
                            plotStations(true)
                        }
                    }
                }
            }
            catch (e: Exception){
                e.printStackTrace()
                showAlert(getString(R.string.no_stations_found))
            }
        }
    }

    private fun plotStations(zoomToFit: Boolean = false){
        mapView?.clear()
        var from:LatLng? = null
        var to:LatLng? = null
        mActivity?.let {
            it.isRouteSearchResults = route.size>1
        }
        // For a route of three points, from is the first point, to is the third, and the line
        // passes through all three; a single point draws nothing.
        if (route.size>1){
            var polylineOptions = PolylineOptions()
            for (points in route){
                val position = LatLng(points.lat,points.lng)
                if (from==null){
                    from = position
                }
                to = position
                polylineOptions.add(position)
            }
            mActivity?.let { activity ->
                mapView?.let {
                    polylineOptions.color(activity.resources.getColor(R.color.standard_radius_blue_0591e5))
                        .width(activity.resources.getInteger(R.integer.mapline).toFloat()).zIndex(1F).let {
                            mapView!!.addPolyline(it)
                        }
                }
            }
            from?.let {
                dropPin(it,R.drawable.ic_start_pin)
            }
            to?.let {
                dropPin(it,R.drawable.ic_end_pin)
            }
        }
        val boundsBuilder = LatLngBounds.Builder()

        core.findReturnedStations().let {
            // The non-empty check also keeps LatLngBounds.Builder.build from being called with no
            // points, which would throw.
            if (it.isNotEmpty()){
                for(station in it){
                    LatLng(station.lat,station.lon).let { latLng ->
                        boundsBuilder.include(latLng)
                        // The selected station is found by comparing site numbers, and it gets the
                        // large icon.
                        dropPinAtStation(latLng,station.id,core.selectedStation?.getSiteNumber==
                                station.getSiteNumber)
                    }
                }
                if (zoomToFit){
                    val bounds = boundsBuilder.build()
                    val padding = 0 // offset from edges of the map in pixels
                    val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                    mapView?.animateCamera(cu)
                }
            }
        }
    }

    /**
     * Used for the route start and end pins, drawn at z-index 2 unless another is given.
     */
    fun dropPin(position: LatLng,icon: Int, zIndex:Float = 2F){
        mActivity?.let {
            val descriptor = MapHelper.bitmapDescriptorFromVector(it,icon)
            mapView?.addMarker(
                MarkerOptions()
                    .position(position)
                    .zIndex(zIndex)
                    .title(id.toString())
                    .draggable(false)
                    .icon(descriptor)
                    .visible(true))
        }
    }

    /**
     * The station id becomes the marker title, which onMarkerClick uses to find the station again;
     * the selected one gets the larger icon and z-index 999 so it sits on top.
     */
    fun dropPinAtStation(position:LatLng,id:Int,isLarge: Boolean = false){
        mActivity?.let {
            val icon = MapHelper.bitmapDescriptorFromVector(it,R.drawable.ic_pump_icon)
            var zIndex = 1F
            var iconPass = icon
            if (isLarge){
                iconPass = MapHelper.bitmapDescriptorFromVector(it,R.drawable.ic_pump_icon_large)
                zIndex = 999F
            }
            mapView?.addMarker(
                MarkerOptions()
                    .position(position)
                    .zIndex(zIndex)
                    .title(id.toString())
                    .draggable(false)
                    .icon(iconPass)
                    .visible(true))
        }
    }

    /**
     * Requests GPS updates with no minimum interval and a 0.1 m minimum move. It returns silently
     * without fine or coarse permission.
     */
    fun getUserLocation() {
        mActivity?.let { activity ->
            val mylistener: LocationListener = MylocationListener()

            val MIN_DISTANCE_CHANGE_FOR_UPDATES = 0.1F
            val MIN_TIME_BW_UPDATES = 0L

            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // A listener registered before is removed, so one listener at most gets the updates.
            locationListener?.let { locationManager.removeUpdates(it) }
            locationListener = mylistener
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES,
                mylistener
            )
        }
    }
    /**
     * Each fix updates mylocation, core.location and the current-location buttons; the first fix
     * also turns on the map's my-location layer.
     */
    inner class MylocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Read before core.location is overwritten; null there means no fix was held before
            // this one.
            val isFirstFix = core.location==null
            mylocation = location
            core.location = mylocation
            refreshlocationPins()
            if (isFirstFix){
                // The permission check is repeated because isMyLocationEnabled throws a
                // SecurityException without location permission.
                if (ActivityCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                mapView?.isMyLocationEnabled = true
            }
        }

        override fun onStatusChanged(
            provider: String,
            status: Int,
            extras: Bundle
        ) {
        }
        init {
            // The listener starts with the last fix the app holds, or none before the first fix,
            // so no made-up position is used as the device's.
            mylocation = core.location
        }
    }
    /**
     * Writes the stored place names into the fields, or empty text when none is stored. In route
     * mode a field holding "your location" is left alone, so that choice survives a mode switch.
     * Each setText fires the text watcher and so a search.
     */
    fun refreshFields(){
        if (isSingleLocationSearch()){
            destination1.setText(locationPlace?.name?:"")
        } else{
            if (!isCurrentLocation(true)) {
                destination1.setText(startPlace?.name?:"")
            }
            if (!isCurrentLocation(false)) {
                destination2.setText(endPlace?.name?:"")
            }
        }
    }

    fun isCurrentLocation(onStart:Boolean):Boolean{
        val field = if (onStart){
            destination1
        } else{
            destination2
        }
        // The check is a plain text match with the "your location" string.
        return field.text.toString() == getCurrentLocationText()
    }

    /**
     * Handles only the three autocomplete codes and RESULT_OK. A start or end field is emptied
     * first so it no longer reads as "your location"; otherwise refreshFields would skip it and
     * the place name would not show. Emptying it fires a route search that sends nothing, because
     * that end is not valid yet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (listOf(AUTOCOMPLETE_REQUEST_CODE_START, AUTOCOMPLETE_REQUEST_CODE_LOCATION, AUTOCOMPLETE_REQUEST_CODE_END).contains(requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                val place = Autocomplete.getPlaceFromIntent(data!!)
                if(requestCode == AUTOCOMPLETE_REQUEST_CODE_LOCATION){
                    locationPlace = place
                } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE_START){
                    destination1.setText("")
                    startPlace = place
                } else {
                    destination2.setText("")
                    endPlace = place
                }
                activity!!.runOnUiThread {
                    refreshFields()
                    runSelection()
                }
            }
        }
    }

    /**
     * Without a fix the three current-location buttons are half transparent and disabled, and with
     * one they are opaque and enabled; enabled state follows from the alpha just set.
     */
    fun refreshlocationPins(){
        listOf(currentLocationForLocationField,currentLocationStart,currentLocationEnd).forEach {
            it.alpha = if (mylocation == null) 0.5F else 1F
            it.isEnabled = it.alpha == 1F
        }

    }

    private fun zoomToLocation(useActualLocation: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The GPS listener registered for this view goes with it.
        locationListener?.let { (context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.removeUpdates(it) }
    }

}
