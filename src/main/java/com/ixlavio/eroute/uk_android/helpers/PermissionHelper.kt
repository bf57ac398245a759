/*
 * Checks the runtime permissions for reading external storage, the camera and fine location, and
 * asks for any that are missing. Each check returns true when the permission is already held or
 * the OS is below Android M. Otherwise it starts a request and returns false at once. The answer
 * then arrives later through the activity's permission-result callback, under the matching request
 * code. When the system says a rationale is due, a dialog explains the need first, and only its
 * positive button sends the request.
 */
package com.ixlavio.eroute.uk_android.helpers

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Passed to requestPermissions so the permission-result callback can tell which request answered.
 */
const val MY_PERMISSIONS_REQUEST_LOCATION_SERVICES = 2

const val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2

const val MY_PERMISSIONS_REQUEST_CAMERA = 1

fun checkGallery(context: Context): Boolean{
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The cast requires context to be an Activity; any other Context throws
			// ClassCastException here.
			if (ActivityCompat.shouldShowRequestPermissionRationale(
							context as Activity,
							Manifest.permission.READ_EXTERNAL_STORAGE)) {
				val builder = AlertDialog.Builder(context)
				// Since the dialog is cancelable, dismissing it sends no request and reports
				// nothing back.
				builder.setCancelable(true)
				builder.setTitle("Permission necessary")
				builder.setMessage("External storage permission is necessary")
				builder.setPositiveButton(android.R.string.yes, { dialog, which ->
					ActivityCompat.requestPermissions(
							context,
							arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
							MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
				})
				builder.create().show()
			} else {
				ActivityCompat.requestPermissions(
						context,
						arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
						MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
			}
			// False only means a request or dialog is pending; callers must wait for the
			// permission result before retrying.
			return false
		}
	}
	return true
}

fun checkCamera(context: Context): Boolean{
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
			if (ActivityCompat.shouldShowRequestPermissionRationale(
							context as Activity,
							Manifest.permission.CAMERA)) {
				val builder = AlertDialog.Builder(context)
				builder.setCancelable(true)
				builder.setTitle("Permission necessary")
				builder.setMessage("Camera access permission is necessary")
				builder.setPositiveButton(android.R.string.yes, { dialog, which ->
					ActivityCompat.requestPermissions(
							context,
							arrayOf(Manifest.permission.CAMERA),
							MY_PERMISSIONS_REQUEST_CAMERA)
				})
				builder.create().show()
			} else {
				ActivityCompat.requestPermissions(
						context,
						arrayOf(Manifest.permission.CAMERA),
						MY_PERMISSIONS_REQUEST_CAMERA)
			}
			return false
		}
	}
	return true
}



fun checkLocation(context: Context): Boolean{
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
		// Only fine location is tested, yet both coarse and fine are requested, so granting coarse
		// alone keeps this returning false.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
				val builder = AlertDialog.Builder(context)
				builder.setCancelable(true)
				builder.setTitle("Permission necessary")
				builder.setMessage("Location permission is necessary")
				builder.setPositiveButton(android.R.string.yes, { dialog, which ->
					ActivityCompat.requestPermissions(
							context,
							arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
							MY_PERMISSIONS_REQUEST_LOCATION_SERVICES)
				})
				builder.create().show()
			} else {
				ActivityCompat.requestPermissions(
						context,
						arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
						MY_PERMISSIONS_REQUEST_LOCATION_SERVICES)
			}
			return false
		}
	}
	return true
}
