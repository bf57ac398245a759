/*
 * Declares two no-argument callbacks: refreshInfo and searchCurrentLocation.
 */
package com.ixlavio.eroute.uk_android.interfaces

interface MapInterface {
	fun refreshInfo()
	fun searchCurrentLocation()
}
