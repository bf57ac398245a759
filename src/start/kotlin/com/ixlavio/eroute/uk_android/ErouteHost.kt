package com.ixlavio.eroute.uk_android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView

import com.ixlavio.eroute.uk_android.views.activities.ErouteActivity

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Host stand-in: does for ErouteActivity what the phone does, inside Robolectric. It starts the
 * activity, makes its window visible and runs the main looper until the screen settles.
 */
object ErouteHost {

    /**
     * Launch, then settle. Tests that must act before the screen settles call launch alone.
     */
    fun start(): ErouteActivity {
        val activity = launch()
        settle()
        return activity
    }

    fun launch(): ErouteActivity {
        val activity = Robolectric.buildActivity(ErouteActivity::class.java).setup().get()
        // Robolectric leaves the window reported as hidden; a phone shows it, and animations
        // such as the splash only play in a visible window.
        ReflectionHelpers.callInstanceMethod<Any>(
            activity.window.decorView.parent,
            "dispatchAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true)
        )
        return activity
    }

    /**
     * Runs the main looper until nothing is scheduled on it and no answer from a network thread
     * arrives for a while, or until the time runs out.
     */
    fun settle(maxMillis: Long = 6_000) {
        val looper = shadowOf(Looper.getMainLooper())
        var quietChecks = 0
        var waited = 0L
        // Settled means five quiet checks in a row, about 250 ms with nothing scheduled; any
        // scheduled task resets the count. Counted time stops the loop at maxMillis either way.
        while (quietChecks < 5 && waited < maxMillis) {
            // A non-zero time means a task is already queued, so the clock is advanced instead of
            // waiting.
            if (looper.nextScheduledTaskTime != Duration.ZERO) {
                looper.idleFor(Duration.ofMillis(50))
                quietChecks = 0
                waited += 50
            } else {
                looper.idle()
                // A real sleep gives network threads time to post their answers to the main
                // looper.
                Thread.sleep(50)
                quietChecks++
                waited += 50
            }
        }
        // Runs whatever the last check let in, so the caller never sees a half-run queue.
        looper.idle()
    }

    fun title(activity: ErouteActivity): String =
        activity.findViewById<TextView>(R.id.navigation_title).text.toString()

    fun savePicture(activity: ErouteActivity, file: File) {
        val view = activity.window.decorView
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates the target folder on the first run.
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
