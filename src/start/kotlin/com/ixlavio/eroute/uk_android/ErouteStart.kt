package com.ixlavio.eroute.uk_android

import backend.ErouteBackend

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The start (README): runs the app as a phone would, saves a picture of its window and prints the
 * title shown. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ErouteStart {

    @Test
    fun start() {
        // Started before the activity, so its first requests find the server answering.
        ErouteBackend.start()
        val activity = ErouteHost.start()
        // Relative path, resolved against the working directory of the run.
        val picture = File("target/eroute-screen.png")
        ErouteHost.savePicture(activity, picture)
        println("Title shown: ${ErouteHost.title(activity)}")
        println("Picture of the window: ${picture.path}")
    }
}
