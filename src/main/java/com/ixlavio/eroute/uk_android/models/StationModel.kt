package com.ixlavio.eroute.uk_android.models

data class StationModel(
        val id: Int,
        val lat: Double,
        val lon: Double,
        val name: String,
        val get_network_details: String = "",
        val zone: String = "",
        val subBrand: String = "",
        val phone: String = "",
        val getAddressString: String = "",
        val get_address_array: ArrayList<String> = arrayListOf(),
        val getFacilitiesString: String = "",
        val getTitleCaseName: String = "",
        val directions: String = "",
        val site_distance: Int = 0,
        val sprite_ident: String = "",
        val getSiteNumber: String = ""

) {

    // Joins the address lines with ", ", or falls back to the HTML address string with <br> turned into newlines
    fun getAddress(): String {
        var out = ""
        if (get_address_array.isNotEmpty()) {
            get_address_array.forEachIndexed { index, it ->
                out += it
                // Every line but the last is followed by a separator.
                if (index != get_address_array.lastIndex) {
                    out += ", "
                }
            }
        } else {
            // Only "<br>" exactly is replaced; other tag spellings stay as they are.
            out = getAddressString.replace("<br>", "\n")
        }
        return out
    }
}
