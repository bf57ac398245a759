/*
 * Declares a single no-argument callback, updateFilter, for implementers.
 */
package com.ixlavio.eroute.uk_android.interfaces

interface FilterInterface {
	fun updateFilter()
}
