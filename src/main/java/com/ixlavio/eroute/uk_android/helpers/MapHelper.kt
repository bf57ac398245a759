package com.ixlavio.eroute.uk_android.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object MapHelper {

    /**
     * Draws the drawable at its intrinsic size into a bitmap that the map can use as a marker icon.
     */
    fun bitmapDescriptorFromVector(context: Context, @DrawableRes drawableRes: Int): BitmapDescriptor? {
        // Returns null when the resource gives no drawable, so callers must handle a missing icon.
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
        // Bounds must be set before drawing; a drawable with empty bounds draws nothing into the
        // bitmap.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
