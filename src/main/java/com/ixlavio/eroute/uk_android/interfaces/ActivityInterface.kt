/*
 * Declares the host contract: a current fragmentID, navigation with an optional transition, titles
 * as text or resource ID, keyboard closing, plus inherited alert callbacks.
 */
package com.ixlavio.eroute.uk_android.interfaces

import android.widget.EditText

import com.ixlavio.eroute.uk_android.constants.Fragments
import com.ixlavio.eroute.uk_android.constants.Transitions

interface ActivityInterface : AlertResponseInterface {
	var fragmentID: Fragments
	fun navigateTo(fragment: Fragments)
	fun navigateTo(fragment: Fragments, transition: Transitions)
	fun addTitle(title:String)
	fun addTitle(title:Int)
	fun closeKeyboard(closingTarget: EditText)
	fun completeFragmentCreation()
}
