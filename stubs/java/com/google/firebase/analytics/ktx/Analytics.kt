// Stand-in for Firebase Analytics' Kotlin logEvent extension: builds the parameters with
// ParametersBuilder and hands them to FirebaseAnalytics.logEvent.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics

fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    logEvent(name, ParametersBuilder().apply(block).bundle)
}
