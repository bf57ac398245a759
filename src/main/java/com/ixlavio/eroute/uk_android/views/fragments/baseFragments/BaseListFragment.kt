/*
 * Acts as the base list screen, forwarding navigation, titles, the spinner, alerts, keyboard
 * hiding and screen reporting to the host ErouteActivity, which is held in mActivity from onAttach
 * until onDestroy. Most calls go through mActivity?., so they do nothing once that reference is
 * cleared. Subclasses set fragmentID, screenName and customAlertID. On resume, fragmentID is sent
 * to the activity's navigation and screenName is reported. parseFailure sets customAlertID before
 * showing an alert, and positiveClicked later reads it to decide whether to force a logout.
 */
package com.ixlavio.eroute.uk_android.views.fragments.baseFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.ListFragment
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.communications.NetworkCalls
import com.ixlavio.eroute.uk_android.constants.AlertType
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.Transitions
import com.ixlavio.eroute.uk_android.interfaces.ActivityInterface
import com.ixlavio.eroute.uk_android.interfaces.NetworkInterface
import com.ixlavio.eroute.uk_android.views.activities.ErouteActivity

abstract class BaseListFragment : ListFragment(), NetworkInterface, ActivityInterface {

    var mActivity: ErouteActivity? = null
    override var networkCall: NetworkCalls = NetworkCalls.None
    override var fragmentID: Fragments = Fragments.No_Fragment
    override var params: HashMap<String, String> = HashMap()
    override var customAlertID: AlertType = AlertType.None
    var screenName: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host activity is not an ErouteActivity, and the context argument
        // itself is not used.
        mActivity = activity as ErouteActivity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here, so callbacks that arrive after destruction reach only the null-safe calls
        // below and do nothing.
        mActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The !! assumes onAttach has already run. Display settings are updated only while
        // screenInitialised is false.
        if (!this.display.screenInitialised) this.display.updateDisplaySettings(mActivity!!)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Navigation state is set from fragmentID before the screen name is reported, and both run
        // on every resume, not only the first.
        this.completeFragmentCreation()
        this.sendScreenName()
        // The list view is given the fragment's adapter again on every resume, after navigation
        // and screen reporting, so an adapter set before resume stays shown.
        this.listView.adapter = this.listAdapter
    }

    fun sendScreenName() {
        mActivity?.sendScreen(this.screenName)
    }

    fun sendScreenName(individualScreenName: String) {
        mActivity?.sendScreen(individualScreenName)
    }

    override fun addTitle(title: Int) {
        mActivity?.addTitle(title)
    }

    override fun addTitle(title: String) {
        mActivity?.addTitle(title)
    }

    override fun completeFragmentCreation() {
        mActivity?.setNavigation(this.fragmentID)
    }

    override fun navigateTo(fragment: Fragments) {
        mActivity?.let {
            // runOnUiThread lets callers such as network callbacks request navigation from any
            // thread.
            it.runOnUiThread {
                it.navigateToFragment(fragment)
            }
        }
    }

    override fun navigateTo(fragment: Fragments, transition: Transitions) {
        mActivity?.let {
            it.runOnUiThread {
                it.navigateToFragment(fragment, transition)
            }
        }
    }

    override fun closeKeyboard(closingTarget: EditText) {
        mActivity?.let {
            val inputManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(closingTarget.windowToken, 0)
        }
    }

    override fun startSpinner() {
        mActivity?.startSpinner()
    }

    override fun stopSpinner() {
        mActivity?.stopSpinner()
    }

    override fun parseFailure(error: String) {
        super.parseFailure(error)

        // The alert is posted to the UI thread. customAlertID is set before showAlert, so
        // positiveClicked sees the type that matches the alert on screen.
        mActivity?.runOnUiThread{
            // Only the exact text "Server Error" gets the server-error alert type. Any other text
            // is shown as given, with type None, so its positive button does nothing extra.
            if (error == "Server Error") {
                this.customAlertID = AlertType.ServerError
                this.showAlert(R.string.server_error_unknown)
            } else {
                this.customAlertID = AlertType.None
                this.showAlert(error)
            }
        }
    }

    fun hasInternet(): Boolean {
        var hasInternet = false
        mActivity?.let {
            // This stays false when no activity is attached.
            hasInternet = mActivity?.isConnected() ?: false
        }
        return hasInternet
    }

    fun closeKBNoFocus() {
        mActivity?.let{
            val inputManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The !! throws if no view in the activity currently has focus.
            inputManager.hideSoftInputFromWindow(it.currentFocus!!.windowToken, 0)
        }
    }

    fun showAlert(alertTextToShow: Int, positive: Int = R.string.ok, negative: Int = -1) {
        mActivity?.showAlert(this, alertTextToShow, positive, negative)
    }

    fun showAlert(alertTextToShow: String, positive: Int = R.string.ok, negative: Int = -1) {
        mActivity?.showAlert(this, alertTextToShow, positive, negative)
    }

    override fun positiveClicked() {
        when (this.customAlertID) {
            // Only a ServerError alert forces a logout, and every other type ignores the click.
            AlertType.ServerError -> mActivity?.forceLogout()
            else -> {}
        }
    }

    override fun negativeClicked() {
    }

    override fun invalidToken() {
    }

    fun isFirstRun(): Boolean {
        // This defaults to true when no activity is attached.
        var isFirst: Boolean = true
        mActivity?.let {
            isFirst = it.isFirstRun()
        }
        return isFirst
    }

}
