package com.ixlavio.eroute.uk_android.constants

/**
 * Enumerates problem report types, each carrying a readable label in nameValue that differs from
 * its constant name.
 */
enum class ReportProblemTypes(val nameValue: String) {
    IncorrectFacilities("Incorrect facilities"),
    CardNotAccepted("Fuel card not accepted"),
    IncorrectLocation("Incorrect location"),
    OtherProblem("Other problem")
}
