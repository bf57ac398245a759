/*
 * Builds request URLs by joining a server base, a map segment and an endpoint path, with query
 * strings for the search endpoints taken from CoreErouteService filters. setServer should run
 * first to load both server addresses from string resources; until then LIVE_SERVER is empty.
 * ServerString picks the live server lazily when server is empty, and the companion instance holds
 * this shared state for callers.
 */
package com.ixlavio.eroute.uk_android.communications

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.ixlavio.eroute.uk_android.R
import com.ixlavio.eroute.uk_android.services.CoreErouteService

class URLConstructor {

    companion object {
        /**
         * Shared instance; since it is a var, callers can swap it, and the server and token state
         * belong to whichever instance is current.
         */
        var constructor = URLConstructor()
    }

    var DEBUG_SERVER = ""
    var LIVE_SERVER = ""

    val ENDPOINT_EXAMPLE = "api/v4/mobile/endpoint"
    val ENDPOINT_LOGIN = "api/v4/mobile/login/?app_platform=android"
    val ENDPOINT_CONFIG = "get_config"
    val ENDPOINT_LOCATION_SEARCH = "location_search"
    val ENDPOINT_NETWORK_SUMMARY = "network_summary"
    val ENDPOINT_ROUTE_SEARCH = "route_search"

    /**
     * Base address used by every builder; empty means it is filled from LIVE_SERVER on the next
     * ServerString call.
     */
    var server = ""
    var userToken = ""

    fun example(): String {
        return ServerString() + ENDPOINT_EXAMPLE
    }

    /**
     * Once server is copied from LIVE_SERVER it keeps that value, so later changes to LIVE_SERVER
     * have no effect unless server is cleared. If called before setServer, it returns an empty
     * string and every builder yields a relative path.
     */
    fun ServerString(): String {
        if (server.count() == 0) {
            server = LIVE_SERVER
        }

        return server
    }

    /**
     * Only loads the two addresses; it does not set server, which is chosen later in ServerString.
     */
    fun setServer(context: Context) {
        DEBUG_SERVER = context.getString(R.string.server_development)
        LIVE_SERVER = context.getString(R.string.server_live)
    }

    /**
     * Returns userToken, or an empty string when none is set.
     */
    fun validToken(): String {
        if (userToken.count() > 0) {
            return userToken
        }
        return ""
    }

    fun login(): String {
        return ServerString() + ENDPOINT_LOGIN
    }

    fun fetchConfig(map: String): String {
        // No separator is added before map, so the server string must end with a slash: server
        // "S/" and map "uk" give "S/uk/get_config".
        return ServerString() + map + "/" + ENDPOINT_CONFIG
    }

    fun fetchlocationSearch(map: String): String {

        // The query string comes from the service's filters at call time, so the same map can
        // yield different URLs.
        return ServerString() + map + "/" + ENDPOINT_LOCATION_SEARCH + "?" + CoreErouteService.getInstance().createFilterString()
    }

    // Queries the network summary endpoint for the given destination
    fun fetchlocationSearch(map: String, destination: Place): String {
        return ServerString() + map + "/" + ENDPOINT_NETWORK_SUMMARY + "?" + CoreErouteService.getInstance().createFilterString(destination)
    }

    /**
     * These four overloads take origin and destination each as a Place or a String and pass both,
     * with true, to the matching createFilterString overload.
     */
    fun fetchRouteSearch(map: String, origin: Place, destination: Place): String {
        return ServerString() + map + "/" + ENDPOINT_ROUTE_SEARCH + "?" + CoreErouteService.getInstance().createFilterString(origin, destination, true)
    }

    fun fetchRouteSearch(map: String, origin: String, destination: Place): String {
        return ServerString() + map + "/" + ENDPOINT_ROUTE_SEARCH + "?" + CoreErouteService.getInstance().createFilterString(origin, destination, true)
    }

    fun fetchRouteSearch(map: String, origin: Place, destination: String): String {
        return ServerString() + map + "/" + ENDPOINT_ROUTE_SEARCH + "?" + CoreErouteService.getInstance().createFilterString(origin, destination, true)
    }

    fun fetchRouteSearch(map: String, origin: String, destination: String): String {
        return ServerString() + map + "/" + ENDPOINT_ROUTE_SEARCH + "?" + CoreErouteService.getInstance().createFilterString(origin, destination, true)
    }

    /**
     * Unlike the other builders, this overload takes the coordinate before the map.
     */
    fun fetchlocationSearch(latlng: LatLng, map: String): String {
        return ServerString() + map + "/" + ENDPOINT_LOCATION_SEARCH + "?" + CoreErouteService.getInstance().createFilterString(latlng)
    }

}
