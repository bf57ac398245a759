/*
 * Shows the page at the gdpr_url string resource in a WebView with JavaScript and DOM storage
 * turned on. onCreateView inflates the layout, finds the web view and starts the load, so the page
 * begins loading as soon as the fragment's view is built. The activity's spinner runs from just
 * before the load until the page finishes or an error is reported. A screen view is logged each
 * time the view is created.
 */
package com.ixlavio.eroute.uk_android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.views.fragments.baseFragments.BaseFragment

class GDPRFragment : BaseFragment() {
    companion object {
        fun newInstance(index: Fragments) : GDPRFragment {
            val fragment = GDPRFragment()
            val t = Bundle()
            fragment.fragmentID = index

            t.putInt("index", index.ordinal)

            fragment.arguments = t
            return fragment
        }
    }

    /**
     * Assigned in onCreateView before LoadWebView reads it, so LoadWebView must not run earlier.
     */
    private lateinit var webView : WebView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_gdpr, container, false)

        webView = view.findViewById(R.id.gdpr_view)

        LoadWebView()


        return view
    }

    private fun LoadWebView(){
        // With no attached activity, the web view is left unconfigured and nothing loads.
        mActivity?.let { activity ->



        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true


        // Started before the clients are attached. Both ends of a load, a finished page or a
        // reported error, stop it.
        activity.startSpinner()

        webView.webChromeClient = object : WebChromeClient(){
            override fun onProgressChanged(view: WebView, newProgress: Int) {

            }

        }

            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            var parameters = ParametersBuilder()

            parameters.param(FirebaseAnalytics.Param.SCREEN_NAME, "gdpr")
            parameters.param(FirebaseAnalytics.Param.SCREEN_CLASS, "gdpr_fragment")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, parameters.bundle)

        webView.webViewClient = object : WebViewClient(){
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                activity.stopSpinner()
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                activity.stopSpinner()

            }
        }

        // The same resource string is logged and then loaded.
        log.Log(activity.getString(R.string.gdpr_url))
        webView.loadUrl(activity.getString(R.string.gdpr_url))
        }
    }
}
