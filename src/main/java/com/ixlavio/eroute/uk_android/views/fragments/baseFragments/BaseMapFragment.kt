/*
 * Hosts a Google map and gives map screens shared networking and UI helpers. Most NetworkInterface
 * members just forward to that interface's default bodies. ActivityInterface members forward to
 * the attached ErouteActivity, which is set in onAttach and cleared in onDestroy. When the map is
 * ready, onMapReady configures it, resets it through ClearMap, then runs the CompleteMapReady
 * hook. Each onResume reports the fragment ID and the screen name to the activity, and a network
 * failure becomes an alert whose server-error variant forces a logout on OK.
 */
package com.ixlavio.eroute.uk_android.views.fragments.baseFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.gson.Gson
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.communications.NetworkCalls
import com.ixlavio.eroute.uk_android.constants.AlertType
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.Transitions
import com.ixlavio.eroute.uk_android.interfaces.ActivityInterface
import com.ixlavio.eroute.uk_android.interfaces.NetworkInterface
import com.ixlavio.eroute.uk_android.views.activities.ErouteActivity

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request

abstract class BaseMapFragment() : SupportMapFragment(), NetworkInterface, ActivityInterface, OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener {

    /**
     * Non-null only between onAttach and onDestroy; every helper below checks it first, so calls
     * outside that window are silently dropped.
     */
    var mActivity: ErouteActivity? = null
    var screenName: String? = null

    var mapView: GoogleMap? = null
    /**
     * Written only by setPaddingMap; nothing in this class reads it.
     */
    protected var mPaddingMap: Int = 0

    override var networkCall: NetworkCalls = NetworkCalls.None
    override var fragmentID: Fragments = Fragments.No_Fragment
    override var params: HashMap<String, String> = HashMap()
    /**
     * Set by parseFailure before an alert is shown, and read by positiveClicked to decide what the
     * OK button does.
     */
    override var customAlertID: AlertType = AlertType.None
    /**
     * Holds the last settled camera zoom of 6 or more. For example, settling at 12 stores 12,
     * while settling at 4.5 keeps the previous value, which starts at 10.
     */
    var zoomlevel: Float = 10f

    /**
     * The super<NetworkInterface> form picks that interface's default body, and the other
     * overrides that only call it add no behaviour either.
     */
    override fun addParam(key: String, value: String) {
        super<NetworkInterface>.addParam(key, value)
    }

    override fun clearParams() {
        super<NetworkInterface>.clearParams()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an ErouteActivity, so this fragment can only be
        // attached to that activity.
        mActivity = activity as ErouteActivity
    }

    override val client: OkHttpClient get() {
        return super<NetworkInterface>.client
    }

    override val postData: String get() {
        return super<NetworkInterface>.postData
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here on every guarded helper is a no-op, including ones reached from network
        // callbacks that finish later.
        mActivity = null
    }

    override val log: com.ixlavio.eroute.uk_android.services.LoggingService get() {
        return super<NetworkInterface>.log
    }

    override val urlConstructor: com.ixlavio.eroute.uk_android.communications.URLConstructor get() {
        return super<NetworkInterface>.urlConstructor
    }

    override val core: com.ixlavio.eroute.uk_android.services.CoreErouteService get() {
        return super<NetworkInterface>.core
    }

    override val gson: Gson get() {
        return super<NetworkInterface>.gson
    }

    override fun parseSuccess(response: String) {
        return super<NetworkInterface>.parseSuccess(response)
    }

    /**
     * Runs last in onMapReady, after the map has been cleared and the camera reset, so subclasses
     * add content to a fresh map.
     */
    protected open fun CompleteMapReady() {
    }

    /**
     * Token failures cause no action at this level unless a subclass overrides this.
     */
    override fun invalidToken() {
    }

    override val settings: com.ixlavio.eroute.uk_android.services.SettingService get() {
        return super<NetworkInterface>.settings
    }

    override fun sendRequest(request: Request) {
        super<NetworkInterface>.sendRequest(request)
    }

    override val display: com.ixlavio.eroute.uk_android.services.DisplayService get() {
        return super<NetworkInterface>.display
    }

    override fun sendPostNetworkRequest(url: String, body: String, mediaType: MediaType, token: String) {
        super<NetworkInterface>.sendPostNetworkRequest(url, body, mediaType, token)
    }

    /**
     * Differs from the overload above only in argument order (mediaType before body); both forward
     * unchanged.
     */
    override fun sendPostNetworkRequest(url: String, mediaType: MediaType, body: String, token: String) {
        super<NetworkInterface>.sendPostNetworkRequest(url, mediaType, body, token)
    }

    override fun sendGETNetworkRequest(url: String, token: String) {
        super<NetworkInterface>.sendGETNetworkRequest(url, token)
    }


    override fun addTitle(title: Int) {
        if (mActivity != null) {
            mActivity?.addTitle(title)
        }
    }

    override fun addTitle(title: String) {
        if (mActivity != null) {
            mActivity?.addTitle(title)
        }
    }

    override fun completeFragmentCreation() {
        if (mActivity != null) {
            mActivity?.setNavigation(fragmentID)
        }
    }

    override fun navigateTo(fragment: Fragments) {
        if (mActivity != null) {
            val act = mActivity
            // Posted to the UI thread so it can be called from network callbacks. The local copy
            // keeps the lambda bound to the activity seen at call time even if mActivity is
            // cleared before it runs.
            act?.runOnUiThread { act.navigateToFragment(fragment) }
        }
    }

    override fun navigateTo(fragment: Fragments, transition: Transitions) {
        if (mActivity != null) {
            val act = mActivity
            act?.runOnUiThread { act.navigateToFragment(fragment, transition) }
        }
    }

    override fun closeKeyboard(closingTarget: EditText) {
        if (mActivity != null) {
            mActivity?.run {
                // The keyboard is hidden through the given field's window token, so the field does
                // not need focus.
                val imm = mActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(closingTarget.windowToken, 0)
            }
        }
    }

    override fun startSpinner() {
        if (mActivity != null) {
            mActivity?.startSpinner()
        }
    }

    override fun stopSpinner() {
        if (mActivity != null) {
            mActivity?.stopSpinner()
        }
    }

    override fun parseFailure(error: String) {
        // The interface's default failure handling runs first; the alert is then built on the UI
        // thread.
        super<NetworkInterface>.parseFailure(error)

        if (mActivity != null) {
            mActivity?.runOnUiThread {
                // Only the exact text "Server Error" gives the localized server-error alert with
                // AlertType.ServerError. Any other text, such as "Timeout", is shown verbatim with
                // AlertType.None, so its OK button does nothing.
                if (error == "Server Error") {
                    customAlertID = AlertType.ServerError
                    showAlert(R.string.server_error_unknown)
                } else {
                    customAlertID = AlertType.None
                    showAlert(error)
                }
            }
        }
    }

    fun hasInternet(): Boolean {
        return if (mActivity != null) {
            mActivity?.isConnected()!!
        } else {
            // Without an attached activity, the device is reported as offline.
            false
        }
    }

    fun closeKBNoFocus() {
        if (mActivity != null) {
            val imm =
                mActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Some view in the activity must hold focus, otherwise the !! throws.
            imm.hideSoftInputFromWindow(mActivity?.currentFocus!!.windowToken, 0)
        }
    }

    fun ClearMap() {
        if (mapView != null) {
            mapView?.clear()
            // Removes everything drawn on the map and jumps to a fixed centre without animation,
            // then animates to zoom 5. Because 5 is below the idle listener's threshold of 6, this
            // reset leaves zoomlevel unchanged.
            var cameraUpdate = CameraUpdateFactory.newLatLng(LatLng(48.85, 2.35))
            val zoomUpdate = CameraUpdateFactory.zoomTo(5F)

            mapView?.moveCamera(cameraUpdate)
            mapView?.animateCamera(zoomUpdate)
        }
    }

    //alerts
    fun showAlert(alertTextToShow: Int, positive: Int = R.string.ok, negative: Int = -1) {
        if (mActivity != null) {
            // A negative value of -1 is passed through for the negative button.
            mActivity?.showAlert(this, alertTextToShow, positive, negative)
        }
    }

    /**
     * The text is shown as given, which is how parseFailure displays error messages other than the
     * server error.
     */
    fun showAlert(alertTextToShow: String, positive: Int = R.string.ok, negative: Int = -1) {
        if (mActivity != null) {
            mActivity?.showAlert(this, alertTextToShow, positive, negative)
        }
    }

    override fun positiveClicked() {
        // Only a server-error alert acts on OK, by forcing a logout; all other alerts do nothing
        // here.
        if (customAlertID == AlertType.ServerError) {
            if (mActivity != null) {
                mActivity?.forceLogout()
            }
        }
    }

    override fun negativeClicked() {}

    //Map UI Ready
    override fun onMapReady(googleMap: GoogleMap) {
        mapView = googleMap
        // The built-in toolbar, compass, location button and zoom controls are all turned off,
        // leaving only gestures.
        mapView?.uiSettings?.isMapToolbarEnabled = false
        mapView?.uiSettings?.isCompassEnabled = false
        mapView?.uiSettings?.isMyLocationButtonEnabled = false
        mapView?.uiSettings?.isZoomControlsEnabled = false
        // Requires an attached activity to load the raw style resource; the !! throws otherwise.
        mapView?.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity!!, R.raw.map_style))
        mapView?.setOnCameraIdleListener {
            if (mapView != null) {
                if (mapView!!.cameraPosition.zoom >= 6) {
                    zoomlevel = mapView!!.cameraPosition.zoom
                }
            }
        }

        mapView?.setOnMarkerClickListener(this)
        // Fixed padding in pixels, in the order left, top, right, bottom, so the top 150 px stay
        // clear of map controls and camera centring.
        mapView?.setPadding(50, 150, 50, 0)
        ClearMap()
        CompleteMapReady()
    }

    fun setPaddingMap(padding: Int) {
        mPaddingMap = padding
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = super.onCreateView(inflater, container, savedInstanceState)
        // Display settings are initialised once, on the first view creation that finds them unset;
        // this needs the activity to be attached already.
        if (!display.screenInitialised) {
            display.updateDisplaySettings(mActivity!!)
        }

        return layout
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the activity's navigation state and screen reporting refresh
        // whenever the user returns to this screen.
        completeFragmentCreation()
        sendScreenName()
    }

    fun sendScreenName() {
        if (mActivity != null) {
            // screenName may still be null and is passed on as is.
            mActivity?.sendScreen(screenName)
        }
    }

    fun sendScreenName(individualScreenName: String) {
        if (mActivity != null) {
            mActivity?.sendScreen(individualScreenName)
        }
    }

    fun isFirstRun(): Boolean {
        // Without an activity, this reports a first run.
        return if (mActivity != null) mActivity!!.isFirstRun() else true
    }
}
