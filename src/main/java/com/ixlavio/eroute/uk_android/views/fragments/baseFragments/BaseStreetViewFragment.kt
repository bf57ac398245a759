/*
 * Shows a Google Street View panorama inside an ErouteActivity and hands the shared fragment
 * services (titles, navigation, alerts, spinner, keyboard) to that activity. The spinner starts
 * when the view is created. It stops when the panorama reports a location change, or at once when
 * no coordinate is set. A null location or a missing coordinate shows the street-view error alert.
 * latlng must be assigned before the panorama becomes ready, because showStreetView reads it at
 * that moment.
 */
package com.ixlavio.eroute.uk_android.views.fragments.baseFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewPanoramaLocation
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.AlertType
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.Transitions
import com.ixlavio.eroute.uk_android.interfaces.ActivityInterface
import com.ixlavio.eroute.uk_android.interfaces.ServiceInterface
import com.ixlavio.eroute.uk_android.views.activities.ErouteActivity

open class BaseStreetViewFragment : SupportStreetViewPanoramaFragment(), OnStreetViewPanoramaReadyCallback, StreetViewPanorama.OnStreetViewPanoramaChangeListener, ActivityInterface, ServiceInterface
{
    // Set in onAttach and cleared in onDestroy. Every helper reaches it through a safe call, so
    // outside that window they do nothing.
    var mActivity: ErouteActivity? = null
    override var fragmentID: Fragments = Fragments.No_Fragment
    override var customAlertID: AlertType
        get() = TODO("not implemented")
        set(value) {}

    // Read only inside showStreetView. A subclass that sets it after the panorama is ready must
    // call showStreetView again.
    var latlng: LatLng? = null

    // Null until onStreetViewPanoramaReady runs, so an earlier position update is skipped by the
    // safe call.
    var streetView: StreetViewPanorama? = null

    override fun onAttach(context: Context)
    {
        super.onAttach(context)

        // The cast is unchecked, so attaching this fragment to any other activity type throws
        // ClassCastException.
        mActivity = activity as ErouteActivity
    }

    override fun onDestroy()
    {
        super.onDestroy()

        mActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // activity is null when the fragment is not attached, and then no spinner is started.
        if (activity != null)
        {
            startSpinner()
        }

        return view
    }

    override fun onResume()
    {
        super.onResume()

        // Runs on every resume, so returning to this fragment marks its fragmentID in the
        // activity's navigation again.
        completeFragmentCreation()
    }

    override fun onStreetViewPanoramaReady(streetViewPanorama: StreetViewPanorama)
    {
        streetView = streetViewPanorama

        // The listener is registered before the position is set, so the change caused by
        // showStreetView reaches onStreetViewPanoramaChange and stops the spinner.
        streetViewPanorama.setOnStreetViewPanoramaChangeListener(this)

        showStreetView()
    }

    protected fun showStreetView()
    {
        // Copying the mutable property into a local lets the null check smart-cast it.
        val latlng = this.latlng

        if (latlng != null)
        {
            streetView?.position = latlng
        }
        else
        {
            stopSpinner()

            if (mActivity != null)
            {
                showAlert(R.string.wrd_text_street_view_error)
            }
        }
    }

    override fun onStreetViewPanoramaChange(streetViewPanoramaLocation: StreetViewPanoramaLocation?)
    {
        stopSpinner()

        // A null location from the panorama is treated as a failure. The alert is shown only while
        // an activity is attached.
        if (streetViewPanoramaLocation == null && mActivity != null)
        {
            showAlert(R.string.wrd_text_street_view_error)
        }
    }

    override fun addTitle(title: Int)
    {
        mActivity?.addTitle(title)
    }

    override fun addTitle(title: String)
    {
        mActivity?.addTitle(title)
    }

    override fun completeFragmentCreation()
    {
        mActivity?.setNavigation(fragmentID)
    }

    override fun navigateTo(fragment: Fragments)
    {
        mActivity?.let {
            // Posting through runOnUiThread lets callers on background threads navigate. On the UI
            // thread the block runs immediately.
            it.runOnUiThread {

                it.navigateToFragment(fragment)

            }
        }
    }

    override fun navigateTo(fragment: Fragments, transition: Transitions)
    {
        mActivity?.let {
            it.runOnUiThread {

                it.navigateToFragment(fragment, transition)

            }
        }
    }

    override fun closeKeyboard(closingTarget: EditText)
    {
        mActivity?.let {

            val inputManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden through the target field's window token, with no extra flags.
            inputManager.hideSoftInputFromWindow(closingTarget.windowToken, 0)

        }
    }

    fun showAlert(alertTextToShow: Int, positive: Int = R.string.ok, negative: Int = -1)
    {
        mActivity?.showAlert(this, alertTextToShow, positive, negative)
    }

    fun showAlert(alertTextToShow: String, positive: Int = R.string.ok, negative: Int = -1)
    {
        mActivity?.showAlert(this, alertTextToShow, positive, negative)
    }

    override fun positiveClicked()
    {
        if (customAlertID == AlertType.ServerError)
        {
            mActivity?.forceLogout()
        }
    }

    override fun negativeClicked()
    {

    }

    fun startSpinner()
    {
        mActivity?.startSpinner()
    }

    fun stopSpinner()
    {
        mActivity?.stopSpinner()
    }

    fun isFirstRun(): Boolean
    {
        // With no activity attached the result defaults to true.
        return mActivity?.isFirstRun() ?: true
    }
}
