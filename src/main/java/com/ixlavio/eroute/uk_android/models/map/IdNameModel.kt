/*
 * Pairs an id with a name and yields a match key that is lowercased with spaces and hyphens
 * removed, so "S'market" gives "supermarket".
 */
package com.ixlavio.eroute.uk_android.models.map

data class IdNameModel(

    val id: Int = -1,
    val name: String = ""

) {

    fun fetchName() : String {
        return name.toLowerCase()
            .replace(" ", "")
            .replace("-", "")

            // Expand the abbreviated form
            .replace("s'market", "supermarket")
    }

}
