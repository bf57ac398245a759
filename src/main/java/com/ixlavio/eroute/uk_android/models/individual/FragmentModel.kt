/*
 * Holds one fragment choice and a title that defaults to empty.
 */
package com.ixlavio.eroute.uk_android.models.individual

import com.ixlavio.eroute.uk_android.constants.Fragments

data class FragmentModel (

    var fragment: Fragments,
    var title: String = ""

)
