package com.ixlavio.eroute.uk_android.views.fragments.baseFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.communications.NetworkCalls
import com.ixlavio.eroute.uk_android.constants.AlertType
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.Transitions
import com.ixlavio.eroute.uk_android.interfaces.ActivityInterface
import com.ixlavio.eroute.uk_android.interfaces.NetworkInterface
import com.ixlavio.eroute.uk_android.views.activities.ErouteActivity

/**
 * Base Fragment
 */
abstract class BaseFragment : Fragment(), NetworkInterface, ActivityInterface {
    // Access functions
    override var fragmentID = Fragments.No_Fragment
    override var params = HashMap<String, String>()
    override var networkCall = NetworkCalls.None
    override var customAlertID = AlertType.None

    // Activity
    var mActivity: ErouteActivity? = null
    // Store the local Screen Name
    var screenName: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an ErouteActivity; any other activity makes this cast throw.
        mActivity = activity as ErouteActivity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once cleared, every mActivity?. call in this class does nothing, so late callbacks after
        // destroy are ignored.
        mActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rtrn = super.onCreateView(inflater, container, savedInstanceState)

        // Display settings are set up once by whichever fragment first creates its view; mActivity
        // is already set by onAttach, which runs before onCreateView.
        if (!display.screenInitialised) {
            display.updateDisplaySettings(mActivity!!)
        }
        return rtrn
    }

    override fun onResume() {
        super.onResume()
        // Navigation is set for this fragmentID before the screen name is sent, on every resume
        // and not just the first.
        completeFragmentCreation()
        sendScreenName()
    }

    /**
     * Send the screen name to the activity
     */
    fun sendScreenName() {
        mActivity?.sendScreen(this.screenName)
    }

    /**
     * Send a screen name to the activity
     * @param individualScreenName
     * Extra screen name
     */
    fun sendScreenName(individualScreenName: String) {
        mActivity?.sendScreen(individualScreenName)
    }

    /**
     * Add the fragment title
     * @param title - the Title ID
     */
    override fun addTitle(title: Int) {
        mActivity?.addTitle(title)
    }

    /**
     * Add the fragment title
     * @param title - the Title String
     */
    override fun addTitle(title: String) {
        mActivity?.addTitle(title)
    }

    /**
     * Complete the creation of the Fragment
     */
    override fun completeFragmentCreation() {
        log.Log("Adding Nav")
        mActivity?.let {
            log.Log("Calling Activity to Add Nav")
            it.setNavigation(this.fragmentID)

            log.Log("Add Nav Complete")
        }
    }

    /**
     * Navigate to a destination fragment
     * @param fragment
     * The Destination Fragment Enum
     */
    override fun navigateTo(fragment: Fragments) {
        mActivity?.let {
            // Posted to the UI thread so this can be called from network callbacks on other
            // threads.
            it.runOnUiThread {
                it.navigateToFragment(fragment)
            }
        }
    }

    /**
     * Navigate to a destination fragment
     * @param fragment
     * The Destination Fragment Enum
     * @param transition
     * The Transition to use to animate the navigation
     */
    override fun navigateTo(fragment: Fragments, transition: Transitions) {
        mActivity?.let {
            // Posted to the UI thread for the same reason as the single-argument version.
            it.runOnUiThread {
                it.navigateToFragment(fragment, transition)
            }
        }
    }

    /**
     * Close the Keyboard
     * @param closingTarget
     * The Edit Text that is closing
     */
    override fun closeKeyboard(closingTarget: EditText) {
        mActivity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(closingTarget.windowToken, 0)
        }
    }

    /**
     * Start the Spinner
     */
    override fun startSpinner() {
        mActivity?.startSpinner()
    }

    /**
     * Stop the Spinner
     */
    override fun stopSpinner() {
        mActivity?.stopSpinner()
    }

    /**
     * Error has occurred
     * @param error
     * String error message
     */
    override fun parseFailure(error: String) {
        // The NetworkInterface default runs first, then the alert is posted to the UI thread.
        super<NetworkInterface>.parseFailure(error)
        mActivity?.let {
            it.runOnUiThread {
                // The literal "Server Error" message is the only one that gets the generic server
                // text and marks the alert so that a positive click forces a logout; any other
                // message is shown as it is.
                if (error == "Server Error") {
                    // customAlertID is set before the alert is shown so positiveClicked sees which
                    // alert was answered.
                    customAlertID = AlertType.ServerError
                    showAlert(R.string.server_error_unknown)
                }
                else {
                    // Reset so an earlier server error alert cannot trigger a logout from this
                    // one.
                    customAlertID = AlertType.None
                    showAlert(error)
                }
            }
        }
    }

    /**
     * Check if we have internet access. Return Boolean
     */
    fun hasInternet(): Boolean {
        // Returns false when no activity is attached.
        return (mActivity?.isConnected()?:false)
    }

    /**
     * Close the keyboard without a focused item
     */
    fun closeKBNoFocus() {
        mActivity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses whatever view holds focus in the activity, which may be none.
            imm.hideSoftInputFromWindow(it.currentFocus?.windowToken, 0)
        }
    }

    /**
     * Show the Alert
     * @param alertTextToShow text
     * @param positive The Positive Button
     * @param negative The Negative Button
     */
    fun showAlert(alertTextToShow: Int, @StringRes positive: Int = R.string.ok, @StringRes negative: Int = -1) {
        mActivity?.showAlert(this, alertTextToShow, positive, negative)
    }

    /**
     * Show the Alert
     * @param alertTextToShow text
     * @param positive The Positive Button
     * @param negative The Negative Button
     */
    fun showAlert(alertTextToShow: String, @StringRes positive: Int = R.string.ok, @StringRes negative: Int = -1) {
        mActivity?.showAlert(this, alertTextToShow, positive, negative)
    }

    /**
     * The "OK" has been clicked
     */
    override fun positiveClicked() {
        //For Handling of the Server error Response
        if (customAlertID == AlertType.ServerError) {
            // Only a server error alert logs out; every other alert's OK does nothing here.
            mActivity?.forceLogout()
        }
    }

    /**
     * The "NO" has been clicked
     */
    override fun negativeClicked() {}

    /**
     * Hide the Modal
     * @param animated Whether to animate the closure
     */
    fun forceModalClosed(animated: Boolean) {
        if (animated) {
            // Only the animated path goes through hideModal; otherwise the modal is closed at
            // once.
            mActivity?.hideModal()
        }
        else {
            mActivity?.forceCloseModal()
        }
    }

    /**
     * Whether this is the first run; true when no activity is attached
     */
    fun isFirstRun(): Boolean {
        // Returns true when no activity is attached.
        return if (mActivity != null) {
            mActivity!!.isFirstRun()
        }
        else true
    }

    override fun invalidToken() {}

}
