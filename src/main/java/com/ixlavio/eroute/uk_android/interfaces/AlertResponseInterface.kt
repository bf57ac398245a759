/*
 * Receives both button outcomes of the alert identified by customAlertID.
 */
package com.ixlavio.eroute.uk_android.interfaces

import com.ixlavio.eroute.uk_android.constants.AlertType

interface AlertResponseInterface {
	var customAlertID:AlertType
	fun negativeClicked()
	fun positiveClicked()
}
