/*
 * Runs the app's single screen, with a live map fragment that always stays underneath, a modal
 * container for every other fragment, a top nav bar and a slider of recent cards.
 * navigateToFragment builds the fragment for a Fragments value and commits it into the modal
 * container. It then calls setNavigation, which sets the nav bar buttons, the title and the
 * recents slider from currentPath. currentPath is the back history of FragmentModel entries, and
 * reaching Live_Map resets it to that single entry. The back key and the left nav button both go
 * to the second-last entry of that path. The cached firstRun flag, read from settings, changes the
 * right button's label and action. onCreate must bind every lateinit view before any navigation
 * runs, because all the navigation methods use them.
 */
package com.ixlavio.eroute.uk_android.views.activities

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.communications.URLConstructor
import com.ixlavio.eroute.uk_android.constants.Constants
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.SettingsConstants
import com.ixlavio.eroute.uk_android.constants.Transitions
import com.ixlavio.eroute.uk_android.helpers.CountryHelper
import com.ixlavio.eroute.uk_android.helpers.MY_PERMISSIONS_REQUEST_LOCATION_SERVICES
import com.ixlavio.eroute.uk_android.interfaces.AlertResponseInterface
import com.ixlavio.eroute.uk_android.interfaces.MapInterface
import com.ixlavio.eroute.uk_android.interfaces.RecentCardInterface
import com.ixlavio.eroute.uk_android.interfaces.ServiceInterface
import com.ixlavio.eroute.uk_android.models.individual.FragmentModel
import com.ixlavio.eroute.uk_android.services.DisplayService
import com.ixlavio.eroute.uk_android.views.customcomponents.RecentCard
import com.ixlavio.eroute.uk_android.views.fragments.CardSelectFragment
import com.ixlavio.eroute.uk_android.views.fragments.CountrySelectorFragment
import com.ixlavio.eroute.uk_android.views.fragments.FiltersFragment
import com.ixlavio.eroute.uk_android.views.fragments.GDPRFragment
import com.ixlavio.eroute.uk_android.views.fragments.GroupSelectFragment
import com.ixlavio.eroute.uk_android.views.fragments.LiveMapFragment
import com.ixlavio.eroute.uk_android.views.fragments.NoFragment
import com.ixlavio.eroute.uk_android.views.fragments.ReportFragment1
import com.ixlavio.eroute.uk_android.views.fragments.ReportFragment2
import com.ixlavio.eroute.uk_android.views.fragments.SiteSelectorFragment
import com.ixlavio.eroute.uk_android.views.fragments.SplashFragment
import com.ixlavio.eroute.uk_android.views.fragments.StreetViewFragment
import com.ixlavio.eroute.uk_android.views.fragments.TestFragment

/**
 * Array of the other supported language codes
 */
val supportedLanguages = arrayOf("fr","pt","da","nl","it","de","es","sv","no","pl","ml")

/**
 * Receives recent-card callbacks from the RecentCard views it creates itself. A selection is
 * forwarded to recentCardDelegate, and a removal goes to core before the slider is rebuilt.
 */
class ErouteActivity : AppCompatActivity(),
    ServiceInterface,
    RecentCardInterface {

    private lateinit var navBar: View
    private lateinit var progressSpinner: View
    private lateinit var navBarBackImage: ImageView
    private lateinit var leftNavBarButton: LinearLayout
    private lateinit var leftNavBarText: TextView
    private lateinit var rightNavBarImage: ImageView
    private lateinit var rightNavBarButton: LinearLayout
    private lateinit var rightNavBarText: TextView
    private lateinit var navBarText: TextView
    private lateinit var alertNegative: TextView
    private lateinit var alertPositive: TextView
    private lateinit var alertView: LinearLayout
    private lateinit var alertText: TextView
    // Holds the most recently created dialog, so showAlert can skip building a new one while this
    // one is still showing.
    private var alertDialog: AlertDialog? = null

    private lateinit var modalFragment: FrameLayout
    private lateinit var mapFragment: FrameLayout
    private lateinit var recentsSlider: View
    private lateinit var recentsActiveArea: LinearLayout
    private lateinit var recentsButton: LinearLayout
    private lateinit var recentsButtonImage: ImageView
    var isRouteSearchResults = false

    // Fragment now on screen, with Live_Map meaning the modal is hidden. The right nav button uses
    // it to choose its action, and startSpinner checks it so no spinner appears over the splash.
    private var currentFragment = Fragments.No_Fragment
    // Ordered navigation history. After the map has been reached, the first entry is Live_Map, and
    // the second-last entry is always the back target for the left button and the back key.
    private var currentPath = ArrayList<FragmentModel>()
    // Starts true so that isFirstRun reads the stored setting at least once. Once it becomes false
    // it is never read again, because the setting is only re-read while the flag is true.
    var firstRun = true

    // Set by other code. Only refreshInfo (called when the modal hides) and searchCurrentLocation
    // are called from here, and both are skipped when the delegate is null.
    var mapDelegate: MapInterface? = null
    var recentCardDelegate: RecentCardInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        URLConstructor.constructor.setServer(this)

        /**
         * Get size of display
         */
        DisplayService.getInstance().updateDisplaySettings(this)

        /**
         * Check for preferences and create keys if nessesary
         */
        settings.initialisePreferences(baseContext)

        /**
         * Create a countries list if there isn't one
         */
        CountryHelper.construct()

        /**
         * Change colours
         *
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The same colour is used for the status bar and the system navigation bar, and it is
            // only applied on API 23 and above.
            val colour = ContextCompat.getColor(this, R.color.standard_radius_blue_0591e5)
            window.statusBarColor = colour
            window.navigationBarColor = colour
        }

        /**
         * Configure the nav bar
         */
        navBar = findViewById(R.id.nav_bar)
        progressSpinner = findViewById(R.id.spinner_layout)
        navBarBackImage = findViewById(R.id.nav_back_image)
        leftNavBarButton = findViewById(R.id.left_nav_button)
        leftNavBarText = findViewById(R.id.nav_left_text)
        rightNavBarImage = findViewById(R.id.nav_right_image)
        rightNavBarButton = findViewById(R.id.right_nav_button)
        rightNavBarText = findViewById(R.id.right_nav_text)
        navBarText = findViewById(R.id.navigation_title)
        alertNegative = findViewById(R.id.alert_cancel)
        alertPositive = findViewById(R.id.alert_ok)
        alertView = findViewById(R.id.alert_view)
        alertText = findViewById(R.id.alert_text)
        // The nav bar starts hidden, and the first setNavigation call makes it visible again
        // unless the target is the splash.
        navBar.visibility = View.GONE
        leftNavBarButton.setOnClickListener { leftButtonPressed() }
        rightNavBarButton.setOnClickListener { rightButtonPressed() }

        /**
         * Configure the maps Fragment
         */
        modalFragment = findViewById(R.id.content)
        mapFragment = findViewById(R.id.map_fragment)

        /**
         * Configure the recents slider
         */
        recentsSlider = findViewById(R.id.recents)
        recentsActiveArea = findViewById(R.id.recents_active_area)
        recentsButton = findViewById(R.id.recents_button)
        recentsButtonImage = findViewById(R.id.recents_button_image)
        val recentsLip = findViewById<LinearLayout>(R.id.recents_lip)

        // The lip can only open the recents area, while the separate recents button opens and
        // closes it.
        recentsLip.setOnClickListener {
            if (recentsActiveArea.visibility == View.GONE) {
                openRecentsArea()
            }
        }

        recentsButton.setOnClickListener {
             toggleRecentsArea()
        }

        /**
         * Display map
         */
        showMapFragment()

        /**
         * Should we start in the splash fragment
         */
        if (isFirstRun()) {
           // On first run the splash opens with no animation. If the modal is still hidden,
           // navigateToFragment commits the splash into it and slides the container up.
           navigateToFragment(Fragments.Splash_Fragment, Transitions.None)
        } else {
           core.findMapConfig()

        }
    }

    // Chooses open or close from the current visibility of the active area. The triangle icon
    // follows that state: it points down when the area is open and up when it is closed.
    private fun toggleRecentsArea() {
        if (recentsActiveArea.visibility == View.GONE) {
            openRecentsArea()
        } else {
            closeRecentsArea()
        }
    }

    private fun closeRecentsArea() {
        toggleRecentsWithAnimation(View.GONE)
        recentsButtonImage.setImageResource(R.drawable.ic_triangle_up)
    }

    private fun openRecentsArea() {
        toggleRecentsWithAnimation(View.VISIBLE)
        recentsButtonImage.setImageResource(R.drawable.ic_triangle_down)

    }

    // beginDelayedTransition must be called before the visibility changes, so the change is
    // captured and animated as a 200 ms slide from the bottom. Setting the visibility first would
    // make the area appear or vanish with no animation.
    private fun toggleRecentsWithAnimation(newVisibility: Int) {
        val slide = Slide(Gravity.BOTTOM)
        slide.duration = 200
        slide.addTarget(recentsActiveArea)

        TransitionManager.beginDelayedTransition(modalFragment, slide)

        recentsActiveArea.visibility = newVisibility
    }

    /**
     * Recent card selected
     *
     * @param id
     */
    override fun recentCardSelected(id: Int) {
        // Only forwarded; when no recentCardDelegate is set, the selection is silently dropped.
        recentCardDelegate?.recentCardSelected(id)
    }

    /**
     * Recent card removed
     *
     * @param id
     */
    override fun recentCardRemoved(id: Int) {
        // The removal is handed to core first, and checkRecents then rebuilds the slider from the
        // remaining cards, hiding it once the list is empty.
        core.removeRecentCard(id)
        checkRecents()
    }

    private fun showMapFragment() {

        /**
         * Add the map fragment
         */
        val fragment = LiveMapFragment.newInstance(Fragments.Live_Map)
        // The map lives in its own map_fragment container rather than the modal content container.
        // It is tagged with the Live_Map name so onRequestPermissionsResult can find it again by
        // tag. commitAllowingStateLoss lets the commit go through even after the activity state
        // has been saved.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.map_fragment,
                fragment,
                Fragments.Live_Map.name
            ).addToBackStack(
                Fragments.Live_Map.name
            ).commitAllowingStateLoss()
    }

    // Handle back button on android
    override fun onBackPressed() {
         // The default back behaviour is never invoked. With one path entry or fewer,
         // leftButtonPressed does nothing, so the back key never closes the activity from here.
         leftButtonPressed()
    }

    /**
     * Navigate to a new fragment
     */
    fun navigateToFragment(fragmentID: Fragments, transition: Transitions = Transitions.InFromRight) {
        // Any running spinner is cleared on every navigation.
        stopSpinner()

        // As the map is not a modal fragment we check if we are here seperately
        if (fragmentID == Fragments.Live_Map) {
            currentFragment = Fragments.Live_Map
            setNavigation(Fragments.Live_Map)

            hideModal()

            return
        }

        /**
         * Determining which transition to use is based on the order to determine if we are
         * moving forward or Changing
         */
        var transitionToUse = transition
        // A target that is already in the path is treated as a step backwards and slides in from
        // the left, whatever transition was requested. For example, with the path [Live_Map,
        // CountrySelector, GroupFragment], navigating to CountrySelector uses InFromLeft.
        currentPath.firstOrNull { it.fragment == fragmentID }?.let {
            transitionToUse = Transitions.InFromLeft
        }

        // Navigating to the fragment already shown creates and commits nothing, but the nav bar is
        // still refreshed below.
        if (currentFragment != fragmentID) {

            val fragment: Fragment =
                when (fragmentID) {
                    Fragments.Test_Fragment -> {
                        TestFragment.newInstance(fragmentID)
                    }

                    Fragments.Splash_Fragment -> {
                        SplashFragment.newInstance(fragmentID)
                    }

                    Fragments.CountrySelector -> {
                        CountrySelectorFragment.newInstance(fragmentID)
                    }

                    Fragments.Live_Map -> {
                        LiveMapFragment.newInstance(fragmentID)
                    }

                    Fragments.GroupFragment -> {
                        GroupSelectFragment.newInstance(fragmentID)
                    }

                    Fragments.CardFragment -> {
                        CardSelectFragment.newInstance(fragmentID)
                    }

                    Fragments.FilterFragment -> {
                        FiltersFragment.newInstance(fragmentID)
                    }

                    Fragments.StreetViewFragment -> {
                        StreetViewFragment.newInstance(fragmentID)
                    }

                    Fragments.Report_Problem_1 -> {
                        ReportFragment1.newInstance(fragmentID)
                    }

                    Fragments.Report_Problem_2 -> {
                        ReportFragment2.newInstance(fragmentID)
                    }

                    Fragments.SiteListFragment -> {
                        SiteSelectorFragment.newInstance(fragmentID)
                    }

                    Fragments.GDPR -> {
                        GDPRFragment.newInstance(fragmentID)
                    }

                    else -> {
                        NoFragment.newInstance(fragmentID)
                    }
                }

            // No fragment transaction is started while the activity is finishing.
            if (!isFinishing) {

                /**
                 * if the modal is on the screen then we do the default transition of left or right
                 * otherwise we animate the modal from the bottom
                 */
                if (modalFragment.visibility == View.VISIBLE) {
                    when (transitionToUse) {
                        Transitions.InFromLeft -> {
                            supportFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right)
                                .replace(R.id.content, fragment, fragmentID.name)
                                .addToBackStack(
                                    fragmentID.name
                                ).commitAllowingStateLoss()
                        }

                        Transitions.InFromRight -> {
                            supportFragmentManager.beginTransaction().setCustomAnimations(
                                R.anim.in_from_right,
                                R.anim.out_to_left
                            ).replace(R.id.content, fragment, fragmentID.name)
                                .addToBackStack(fragmentID.name).commitAllowingStateLoss()
                        }

                        Transitions.None ->
                        // No Change
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.content, fragment, fragmentID.name).addToBackStack(
                                fragmentID.name
                            ).commitAllowingStateLoss()

                        else -> {
                        }
                    }
                    currentFragment = fragmentID
                } else {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.content, fragment, fragmentID.name).addToBackStack(
                        fragmentID.name
                    ).commitAllowingStateLoss()

                    showModal()
                }
            }
        }

        // Passing false leaves currentPath unchanged for modal fragments. Within this class, only
        // the Live_Map branch and forceCloseModal change the path, through setNavigation's default
        // argument.
        currentFragment = fragmentID
        setNavigation(fragmentID, false)
    }

    // Acts only when the modal is visible. After starting the slide-out, it asks the map delegate
    // to refresh its info so the map reflects anything changed in the modal.
    fun hideModal() {
         if (modalFragment.visibility == View.VISIBLE) {
             toggleModal(View.GONE)

             mapDelegate?.refreshInfo()
         }
    }

    // Checks for GONE specifically, so a container left INVISIBLE would not be shown.
    fun showModal() {
        if(modalFragment.visibility == View.GONE) {
            toggleModal(View.VISIBLE)
        }
    }

    // Slides the modal container in or out from the bottom over 500 ms. The transition is begun on
    // the map container, with the slide targeting only the modal.
    private fun toggleModal(newVisibility: Int){
        val slide = Slide(Gravity.BOTTOM)
        slide.duration = 500
        slide.addTarget(modalFragment)

        TransitionManager.beginDelayedTransition(mapFragment, slide)

        modalFragment.visibility = newVisibility
    }

    // Unlike hideModal, this hides the modal at once with no animation and no map refresh. It then
    // resets currentFragment and the path to Live_Map.
    fun forceCloseModal() {
        modalFragment.visibility = View.GONE

        currentFragment = Fragments.Live_Map
        setNavigation(Fragments.Live_Map)
    }

    // Sets the title from a string resource id. The overload below takes literal text instead.
    fun addTitle(title: Int) {
        navBarText.setText(title)
    }
    fun addTitle(title: String) {
        navBarText.text = title
    }

    /**
     * Right Navigation Button press
     */
    private fun rightButtonPressed() {
        // Street view and the site list close straight back to the map, and the selector screens
        // go through cancelOrPrivacy. Every other fragment ignores the right button.
        when (currentFragment) {
            Fragments.StreetViewFragment, Fragments.SiteListFragment -> {
                navigateToFragment(Fragments.Live_Map)
            }

            Fragments.CardFragment,
                Fragments.GroupFragment,
                Fragments.FilterFragment,
                Fragments.CountrySelector -> cancelOrPrivacy()
            else -> {}
        }
    }

    // Matches the label chosen in setNavigation. On first run the button reads privacy policy and
    // opens the GDPR screen; after that it reads cancel and returns to the map.
    private fun cancelOrPrivacy() {
        if (isFirstRun()) {
            navigateToFragment(Fragments.GDPR)
        } else {
            cancelAllPendingChanges()
            navigateToFragment(Fragments.Live_Map)
        }
    }

    /**
     * Left Navigation Button press
     */
    private fun leftButtonPressed () {
        // Goes to the second-last path entry. For example, the path [Live_Map, CountrySelector,
        // GroupFragment] leads back to CountrySelector, animated in from the left.
        if (currentPath.size > 1) {
            navigateToFragment(currentPath[currentPath.size - 2].fragment, Transitions.InFromLeft)
        }
    }

    /**
     * Returns a fully constructed FragmentModel based on the view
     * @param fragmentID Fragments
     * @return FragmentModel
     */
    private fun fragmentModel(fragmentID: Fragments): FragmentModel {
        // Only these three screens get a title, which becomes the left button's label when that
        // screen is the back target. Every other screen gets an empty string.
        val titleString = when (fragmentID) {
            Fragments.CountrySelector -> {
                getString(R.string.country)
            }

            Fragments.GroupFragment -> {
                getString(R.string.brands)
            }

            Fragments.CardFragment -> {
                getString(R.string.cards)
            }

            else -> ""
        }

        // The rewind in updateNavigationPath compares entries with ==, so matching an existing
        // entry relies on FragmentModel's equals, since newModel is always a freshly built object.
        return FragmentModel(fragmentID, titleString)
    }

    /**
     * Based on the navigation path of the user update the current path history
     *
     * @param fragmentID Fragments
     */
    private fun updateNavigationPath(fragmentID: Fragments) {
        val newModel = fragmentModel(fragmentID)

        // Reaching the map drops all history, leaving Live_Map as the only entry.
        if (fragmentID == Fragments.Live_Map) {
            /**
             * If map was pushed to then forget previous history as the live map always acts again
             * as the root
             */
            currentPath.clear()
            currentPath.add(newModel)

        } else if (fragmentID == Fragments.Splash_Fragment) {
            /**
             * Any predecessors of Splash is non important path
             */
            currentPath.clear()

        } else {
            /**
             * Else if it is a new option in the main path add to end or if the path already exists
             * then re-wind to
             */
            var removeFragments = false
            // Collects every entry after the first one equal to newModel. For example, with
            // [Live_Map, CountrySelector, GroupFragment, CardFragment] and a new GroupFragment,
            // the collected list is [CardFragment], and removing it leaves [Live_Map,
            // CountrySelector, GroupFragment]. A model with no match collects nothing and is
            // appended to the end.
            val reducedFragments = ArrayList<FragmentModel>()

            for (item in currentPath) {
                if (removeFragments) {
                    reducedFragments.add(item)
                } else if (item == newModel) {
                    removeFragments = true
                }
            }

            if (reducedFragments.isEmpty()) {
                currentPath.add(newModel)
            } else {
                currentPath.removeAll(reducedFragments)
            }
        }
    }

    /**
     * Set up the navigation based on the request fragment if the nav bar should or shouldn't be visible.
     *
     * @param fragmentID - The fragment to be presenting on screen.
     * @param callPathChanges - Should the fragments models be added to the path stack or not.
     *
     */
    fun setNavigation(fragmentID: Fragments, callPathChanges: Boolean = true) = runOnUiThread {
        stopSpinner()

        if (callPathChanges) {
            updateNavigationPath(fragmentID)
            log.Log("Path updated")
        } else {
            log.Log("Path not updated")
        }

        // Every call first resets the nav bar to a default layout: back button shown, right button
        // invisible, right text and recents slider hidden. The fragment-specific branches below
        // then override these settings.
        navBar.visibility = View.VISIBLE
        leftNavBarButton.visibility = View.VISIBLE
        rightNavBarButton.visibility = View.INVISIBLE
        leftNavBarText.visibility = View.VISIBLE
        rightNavBarImage.visibility = View.VISIBLE
        navBarBackImage.visibility = View.VISIBLE
        rightNavBarText.visibility = View.GONE
        recentsSlider.visibility = View.GONE

        var destinationID = Fragments.No_Fragment

        val count = currentPath.size
        // The back button only appears when a back target exists and is not the map, and it is
        // labelled with that target's title. For example, [Live_Map, CountrySelector,
        // GroupFragment] shows the country title, while [Live_Map, CountrySelector] hides the
        // button.
        if (count > 1 && currentPath[count - 2].fragment != Fragments.Live_Map) {
            val destinationFragment = currentPath[currentPath.size - 2]

            leftNavBarText.text = destinationFragment.title
            destinationID = destinationFragment.fragment

        } else {
            leftNavBarButton.visibility = View.INVISIBLE
        }

        when (fragmentID) {
            Fragments.Splash_Fragment -> {
                hideNavBar()
            }

            Fragments.CountrySelector -> {
                rightNavBarImage.visibility = View.GONE
                rightNavBarButton.visibility = View.VISIBLE
                if (isFirstRun()) {
                    rightNavBarText.setText(R.string.privacy_policy)
                } else {
                    rightNavBarText.setText(R.string.cancel)
                }
                rightNavBarText.visibility = View.VISIBLE
            }

            Fragments.GroupFragment -> {
                rightNavBarImage.visibility = View.GONE
                rightNavBarButton.visibility = View.VISIBLE
                if (isFirstRun()) {
                    rightNavBarText.setText(R.string.privacy_policy)
                } else {
                    rightNavBarText.setText(R.string.cancel)
                }
                rightNavBarText.visibility = View.VISIBLE

            }

            Fragments.CardFragment -> {
                rightNavBarImage.visibility = View.GONE
                rightNavBarButton.visibility = View.VISIBLE
                if (isFirstRun()) {
                    rightNavBarText.setText(R.string.privacy_policy)
                } else {
                    rightNavBarText.setText(R.string.cancel)
                }
                rightNavBarText.visibility = View.VISIBLE
                // The card selector is the only screen that fills and possibly shows the recents
                // slider, which every other screen keeps hidden by the default above.
                checkRecents()
            }

            Fragments.StreetViewFragment, Fragments.SiteListFragment -> {
                rightNavBarImage.visibility = View.GONE
                rightNavBarButton.visibility = View.VISIBLE
                rightNavBarText.setText(R.string.close)
                rightNavBarText.visibility = View.VISIBLE
                // These screens are closed with the right button only, so the back button is
                // hidden even when a back target exists.
                leftNavBarButton.visibility = View.INVISIBLE
            }

            Fragments.FilterFragment -> {
                // On first run the filter screen keeps the default invisible right button, so it
                // offers no cancel.
                if (!isFirstRun()) {
                    rightNavBarImage.visibility = View.GONE
                    rightNavBarButton.visibility = View.VISIBLE
                    rightNavBarText.visibility = View.VISIBLE
                    rightNavBarText.setText(R.string.cancel)
                }

                if (destinationID == Fragments.Live_Map) {
                    leftNavBarButton.visibility = View.INVISIBLE
                }
            }

            else -> {}
        }

        addTitle(fragmentID)

        log.Log(currentPath.toString())
    }

    /**
     * check the user preferences to see if they have recent cards and present
     * them if they exist
     */
    private fun checkRecents() {
        // Rebuilds the slider from scratch each time, so repeated calls never duplicate cards. One
        // RecentCard is added per stored card, with this activity passed as both listeners. A
        // non-empty list opens the area expanded.
        val recentCards = core.fetchFavouriteCards()

        // remove any old cards
        recentsActiveArea.removeAllViews()

        if (recentCards.isNotEmpty()) {
            for (card in recentCards) {
                val recentCard = RecentCard(this@ErouteActivity)
                recentCard.populate(card, this, this)

                recentsActiveArea.addView(
                    recentCard,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            recentsSlider.visibility = View.VISIBLE
            recentsActiveArea.visibility = View.VISIBLE
            recentsButtonImage.setImageResource(R.drawable.ic_triangle_down)
        } else {
            recentsSlider.visibility = View.GONE
            recentsButtonImage.setImageResource(R.drawable.ic_triangle_up)
        }
    }

    /**
     * Hide the navigation bar
     */
    private fun hideNavBar() {
        navBar.visibility = View.GONE
    }

    /**
     * Sets title based on provided fragment
     *
     * @param fragment
     */
    fun addTitle(fragment: Fragments) {
        // The map and street view take their title from core.cardLocalisation's name. When that is
        // null, the previous title text stays on screen.
        when (fragment) {
            Fragments.CountrySelector -> addTitle(R.string.country_selector_title)
            Fragments.Live_Map, Fragments.StreetViewFragment -> {
                core.cardLocalisation?.let {
                    addTitle(it.name)
                }
            }
            Fragments.GroupFragment -> addTitle(R.string.group_selector_title)
            Fragments.CardFragment -> addTitle(R.string.card_selector_title)
            Fragments.FilterFragment -> addTitle(R.string.filter_title)
            Fragments.SiteListFragment -> addTitle(R.string.site_list)
            else -> addTitle(R.string.blank)
        }
    }

    /**
     * Starts the animated progress spinner on the main UI thread
     */
    fun startSpinner() {
        // Does nothing while the splash is current. Otherwise the view change is posted to the UI
        // thread, so background work can call this directly.
        if (currentFragment != Fragments.Splash_Fragment) {
            runOnUiThread {
                progressSpinner.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Stops the animated progress spinner on the main UI thread
     */
    fun stopSpinner() {
        runOnUiThread {
            progressSpinner.visibility = View.GONE
        }
    }

    /**
     * Create and display an alert to the user
     *
     * @param delegate
     * @param alertTextToShow
     * @param positive
     * @param negative
     */
    fun showAlert(delegate: AlertResponseInterface, alertTextToShow: Int, positive: Int = R.string.ok, negative: Int = -1) {
        // Resolves the resource to text and passes it, with the same button arguments, to the
        // String overload.
        val string = getString(alertTextToShow)
        showAlert(delegate, string, positive, negative)
    }

    /**
     * Create and display an alert to the user
     * Displays a single message from the provided string with a single OK button to dismiss.
     *
     * @param delegate
     * @param alertTextToShow
     * @param positive
     * @param negative
     */
    fun showAlert(delegate: AlertResponseInterface, alertTextToShow: String, positive: Int = R.string.ok, negative: Int = -1) {

        // The dialog is built on the UI thread, with a single OK button that cancels it.
        runOnUiThread {
            val builder = AlertDialog.Builder(this)

            builder.setMessage(alertTextToShow)
            builder.setCancelable(true)
            builder.setPositiveButton(getString(R.string.ok)) {dialog, _ ->
                dialog.cancel()
            }

             // A new alert is only created when there is no previous dialog or it has been
             // dismissed. An alert requested while another is showing is dropped.
             if (alertDialog == null || alertDialog?.isShowing == false) {
                 alertDialog = builder.create()
                 alertDialog?.show()
             }
        }
    }

    /**
     * Are we able to connect to the internet
     * @return
     */
    fun isConnected(): Boolean {
        // Returns false when there is no active network, because the null-safe call yields null
        // and null is not equal to true.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Both location request codes are handled the same way. Only the first grant result is
        // checked, and on a grant the map fragment is found by the tag set in showMapFragment and
        // asked for the user's location. A denial is ignored.
        when (requestCode) {
            // Grant results are checked only for the first permission in the request.
            Constants.LOCATION_REQUEST, MY_PERMISSIONS_REQUEST_LOCATION_SERVICES -> {

                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    (supportFragmentManager.findFragmentByTag(Fragments.Live_Map.name) as? LiveMapFragment)?.getUserLocation()
                }
            }

            else -> {
            }
        }
    }

    // Navigating to the map first closes the modal and resets the path, and then the delegate runs
    // the search.
    fun searchCurrentLocation() {
        navigateToFragment(Fragments.Live_Map)
        mapDelegate?.searchCurrentLocation()
    }

    /**
     * Check where we are first visiting the map settings
     *
     * @return Boolean
     */
    fun isFirstRun(): Boolean {
        // The stored setting is only read while the cached flag is still true, and it defaults to
        // true when the key is missing. Once false, the cached value is returned without reading
        // the setting.
        if (firstRun) {
            firstRun = settings.readBool(SettingsConstants.SettingsKeys.FirstRun, true)
        }
        return firstRun
    }

    /**
     * Once the first run experience is complete set it as false so that other processes will don't
     * trigger additional first run processes
     */
    fun setAsFirstVisitCompleted() {
        // The guard means the setting is written at most once per activity instance, on the first
        // completion.
        if (firstRun) {
            firstRun = false
            settings.writeBool(SettingsConstants.SettingsKeys.FirstRun, false)
        }
    }

    private fun cancelAllPendingChanges() {
        // TODO
    }

    fun forceLogout() {
        // TODO
    }

    fun sendScreen(screenName: String?) {
        // TODO
    }
}
