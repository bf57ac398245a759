package com.ixlavio.eroute.uk_android.constants

/**
 * Enumerates alert kinds, from internet and privacy to server errors, plus None.
 */
enum class AlertType {
    Internet,
    Privacy,
    None,
    NoVehicles,
    ServerError
}
