package com.ixlavio.eroute.uk_android.constants

/**
 * Holds time conversion factors and three distinct request codes numbered 1 to 3.
 */
object Constants {
    val MILLISECONDS_PER_SECOND = 1000
    val SECONDS_PER_MINUTE = 60
    val REQUEST_IMAGE_CAPTURE = 1
    val GALLERY_R_CODE = 2
    val LOCATION_REQUEST = 3
}
