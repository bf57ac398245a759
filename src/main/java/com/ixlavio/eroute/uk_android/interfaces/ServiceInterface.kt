/*
 * Gives implementers service accessors through default getters; each read calls the service
 * class's static accessor again rather than caching a reference.
 */
package com.ixlavio.eroute.uk_android.interfaces

import com.ixlavio.eroute.uk_android.services.CoreErouteService
import com.ixlavio.eroute.uk_android.services.DisplayService
import com.ixlavio.eroute.uk_android.services.LoggingService
import com.ixlavio.eroute.uk_android.services.SettingService

interface ServiceInterface {
    val log: LoggingService get() = LoggingService.sharedService

    val display: DisplayService get() = DisplayService.getInstance()
	
	val settings: SettingService get() = SettingService.instance
	
	val core: CoreErouteService get() = CoreErouteService.getInstance()
	
}
