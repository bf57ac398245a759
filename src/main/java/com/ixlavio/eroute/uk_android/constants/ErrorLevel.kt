package com.ixlavio.eroute.uk_android.constants

/**
 * Enumerates six message severity levels, from Info to Verbose.
 */
enum class ErrorLevel {
    Info,
    Warn,
    Error,
    Assert,
    Debug,
    Verbose
}
