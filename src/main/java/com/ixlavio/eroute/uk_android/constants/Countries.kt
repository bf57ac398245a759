package com.ixlavio.eroute.uk_android.constants

/**
 * Enumerates thirteen named countries plus an Unknown value.
 */
enum class Countries {
    UK, Belgium, Denmark, France, Germany, Ireland, Italy, Malaysia, Netherlands, Portugal, Singapore, Spain, Sweden, Unknown
}
