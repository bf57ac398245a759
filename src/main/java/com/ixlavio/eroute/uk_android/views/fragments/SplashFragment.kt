/*
 * Shows a Lottie splash animation and moves the app on once it ends. newInstance builds the
 * fragment with its id. onCreateView inflates the layout, finds the animation view and attaches a
 * listener. When the animation ends, the listener waits a short delay. It then opens the country
 * selector on a first run, or otherwise calls forceModalClosed(false).
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.animation.Animator
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import com.airbnb.lottie.LottieAnimationView
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Constants
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.Transitions
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseFragment

class SplashFragment : BaseFragment() {

    lateinit var animationView : LottieAnimationView

    companion object {
        /**
         * Sets fragmentID on the instance and also stores the enum ordinal under "index" in the
         * arguments; the ordinal follows the declaration order of Fragments, so reordering that
         * enum changes the stored number.
         */
        fun newInstance(index: Fragments): SplashFragment {
            val frag = SplashFragment()

            val args = Bundle()

            frag.fragmentID = index
            args.putInt("index", index.ordinal)

            frag.arguments = args
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        // The layout must contain a LottieAnimationView with this id, or this line throws.
        animationView = view.findViewById(R.id.splash_view)

        // The object implements both Animator.AnimatorListener and Animation.AnimationListener, so
        // it must override the start, end and repeat methods of each; addAnimatorListener delivers
        // the Animator callbacks, and all of them except onAnimationEnd(Animator) only log.
        animationView.addAnimatorListener(object: Animator.AnimatorListener, Animation.AnimationListener {

            override fun onAnimationRepeat(animation: Animator?) {
                log.Log("ANIMATOR - 1")
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Move on once the splash animation has finished, after a short pause
                Handler().postDelayed({
                    // The delay is Constants.MILLISECONDS_PER_SECOND milliseconds; if the fragment
                    // has been detached by then, context is null and nothing is navigated.
                    if (context != null) {
                        if (isFirstRun()) navigateTo(Fragments.CountrySelector, Transitions.None)
                        else forceModalClosed(false)
                    }
                }, Constants.MILLISECONDS_PER_SECOND.toLong())
            }

            override fun onAnimationRepeat(animation: Animation?) {
                log.Log("ANIMATOR - 5")
            }

            override fun onAnimationEnd(animation: Animation?) {
                log.Log("ANIMATOR - 6")
            }

            override fun onAnimationStart(animation: Animation?) {
                log.Log("ANIMATOR - 7")
            }

            override fun onAnimationStart(animation: Animator?) {
                log.Log("ANIMATOR - 3")
            }

            override fun onAnimationCancel(animation: Animator?) {
                log.Log("ANIMATOR - 4")
            }
        })

        return view
    }
}
