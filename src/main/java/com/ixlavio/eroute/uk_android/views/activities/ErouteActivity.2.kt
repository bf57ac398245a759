package com.ixlavio.eroute.uk_android.views.activities

/**
 * Array of the other supported language codes
 */
val supportedLanguages = arrayOf("fr","pt","da","nl","it","de","es","sv","no","pl","ml")
