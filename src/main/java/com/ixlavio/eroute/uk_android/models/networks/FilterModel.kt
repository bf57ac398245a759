/*
 * Mutable filter item holding an id, image and prefix, plus three flags that default to false.
 */
package com.ixlavio.eroute.uk_android.models.networks

data class FilterModel(
        var id: String,
        var image: String,
        var prefix: String,
        var locked: Boolean = false,
        var state: Boolean = false,
        var padding: Boolean = false
)
