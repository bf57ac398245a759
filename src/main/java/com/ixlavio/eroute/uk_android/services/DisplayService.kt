/*
 * Caches the screen size and density from an Activity and derives layout sizes plus dp-to-pixel
 * helpers from them. updateDisplaySettings must run first, because until then every value is 0 and
 * every scaled result is 0.
 */
package com.ixlavio.eroute.uk_android.services

import android.app.Activity
import android.util.DisplayMetrics

class DisplayService {

    companion object {
        private val instance = DisplayService()
        fun getInstance(): DisplayService {
            return instance
        }
    }

    var screenScale = 0f
    var screenWidth = 0
    var screenHeight = 0
    var margin = 0
    var halfScreenWidth = 0
    var dialWidth = 0
    var screenInitialised = false

    fun updateDisplaySettings(c: Activity) {
        val displayMetrics = DisplayMetrics()
        val windowManager = c.windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenScale = displayMetrics.density

        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        // Example: width 1080 gives margin 43, halfScreenWidth 540 and dialWidth 360.
        margin = (screenWidth * 0.04f).toInt()
        halfScreenWidth = (screenWidth * 0.5f).toInt()
        dialWidth = screenWidth / 3

        screenInitialised = true
    }

    /**
     * Same truncating dp-to-pixel conversion as scaleIt.
     */
    fun scaled(theValueToScale: Int): Int {
        return (theValueToScale * screenScale).toInt()
    }

    /**
     * Example: half width 540 at density 3.0 gives 540 - 90 = 450.
     */
    fun swipeDistance(): Int {
        return halfScreenWidth - scaleIt(30)
    }

    fun scaleIt(someDp: Int): Int {
        return (someDp * screenScale).toInt()
    }

    fun widthMinus(someDp: Int): Int {
        return screenWidth - scaleIt(someDp)
    }

    fun heightMinus(someDp: Int): Int {
        return screenHeight - scaleIt(someDp)
    }
}
