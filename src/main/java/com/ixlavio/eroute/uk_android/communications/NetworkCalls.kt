/*
 * Enumerates the kinds of network request, including a None value.
 */
package com.ixlavio.eroute.uk_android.communications

enum class NetworkCalls {
    Login,
    None,
    Config,
    LocationSearch,
    DestinationSearch,
    RouteSearch
}
