/*
 * Builds the app's fixed reference data in memory and stores it on core.baseCountries: thirteen
 * countries, the fuel cards issued in each, a small station-name map, three localised station
 * facilities and the fuel networks. All the work happens in the object's init block, which Kotlin
 * runs once, on the first access to the object. construct() has an empty body, so calling it does
 * nothing except trigger that first access at a moment the caller chooses. Each list is filled in
 * source order and handed over in a single BaseCountryList, so core.baseCountries only gets the
 * real data after CountryHelper has been touched.
 */
package com.ixlavio.eroute.uk_android.helpers

import com.ixlavio.eroute.uk_android.interfaces.ServiceInterface
import com.ixlavio.eroute.uk_android.models.networks.BaseCountryList
import com.ixlavio.eroute.uk_android.models.networks.Country
import com.ixlavio.eroute.uk_android.models.networks.FuelCard
import com.ixlavio.eroute.uk_android.models.networks.FuelCardLocalisation
import com.ixlavio.eroute.uk_android.models.networks.FuelMap
import com.ixlavio.eroute.uk_android.models.networks.FuelNetwork
import com.ixlavio.eroute.uk_android.models.networks.StationFacility
import com.ixlavio.eroute.uk_android.models.networks.StationFacilityLocalisation

/**
 * A Kotlin object has a single instance. The JVM initialises it the first time it is accessed and
 * guards that step, so concurrent first callers wait until the init block has finished.
 */
object CountryHelper : ServiceInterface {

    /**
     * Everything is built in local lists and only published through core in the last statement, so
     * no other code sees a half-filled list.
     */
    init {
        val countriesList = ArrayList<Country>()
        // Puts an empty BaseCountryList, built from its default arguments, into core first. Until
        // the final assignment below replaces it, this empty instance is what core holds.
        core.baseCountries = BaseCountryList()
        // In every entry the first two arguments are the same string, and these strings are the
        // ones the fuel cards below name in their country lists. Only uk gets a non-empty integer
        // list, 0 through 5. Every uk card below carries a value from that range in its two
        // trailing lists: for example, BP Bunker carries 3 and EDC carries 5.
        countriesList.add(Country("uk", "uk", arrayListOf(0, 1, 2, 3, 4, 5)))
        // Every other country passes an empty list, while its cards below still carry values such
        // as 1, 2, 5 or 14. For these countries, nothing in the Country's list corresponds to its
        // cards' values.
        countriesList.add(Country("belgium", "belgium", arrayListOf()))
        countriesList.add(Country("denmark", "denmark", arrayListOf()))
        countriesList.add(Country("france", "france", arrayListOf()))
        countriesList.add(Country("germany", "germany", arrayListOf()))
        countriesList.add(Country("ireland", "ireland", arrayListOf()))
        countriesList.add(Country("italy", "italy", arrayListOf()))
        countriesList.add(Country("malaysia", "malaysia", arrayListOf()))
        countriesList.add(Country("netherlands", "netherlands", arrayListOf()))
        countriesList.add(Country("portugal", "portugal", arrayListOf()))
        countriesList.add(Country("singapore", "singapore", arrayListOf()))
        countriesList.add(Country("spain", "spain", arrayListOf()))
        countriesList.add(Country("sweden", "sweden", arrayListOf()))

        // Each FuelCard gets, in order: an integer, a short code string, a map from language tag
        // to FuelCardLocalisation, a second integer, the list of country strings, and two integer
        // lists. The two lists hold the same single value in every entry here. Every card names
        // exactly one country, spelled as in the Country list above. Every localisation map has
        // only the "en" key, so get with any other tag returns null.
        val fuelCardsList = ArrayList<FuelCard>()
        // The short code is not unique: "ukdist" appears on five uk cards, and "edc", "dci",
        // "essoint" and others recur across cards and countries. It cannot serve as a key on its
        // own.
        fuelCardsList.add(FuelCard(80, "newfleet", mapOf("en" to FuelCardLocalisation("fleetone_new", "Fleetone")), 0, arrayListOf("uk"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(81, "ukfuels", mapOf("en" to FuelCardLocalisation("fuelplus_new", "Fuelplus")), 0, arrayListOf("uk"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(82, "ukdist", mapOf("en" to FuelCardLocalisation("truckone_new", "Truckone")), 0, arrayListOf("uk"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(22, "ukdist", mapOf("en" to FuelCardLocalisation("diesel_price_guarantee", "Diesel Price Guarantee")), 0, arrayListOf("uk"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(21, "ukdist", mapOf("en" to FuelCardLocalisation("ukfuels", "UK Fuels")), 0, arrayListOf("uk"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(16, "ukdist", mapOf("en" to FuelCardLocalisation("diesel_tracker", "Diesel Tracker")), 0, arrayListOf("uk"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(14, "smart", mapOf("en" to FuelCardLocalisation("smartdiesel", "SmartDiesel")), 0, arrayListOf("uk"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(78, "ukdist", mapOf("en" to FuelCardLocalisation("bunkerplus_new", "Bunkerplus")), 0, arrayListOf("uk"),
            arrayListOf(0), arrayListOf(0)))
        // From here the uk cards move from 0 to non-zero values. On each card the fourth argument
        // and both trailing lists agree: 3 for the two BP cards, 1 for the three Esso cards, 2 for
        // the three Shell cards, 4 for Fastfuel and Texaco, then 5 for the rest.
        fuelCardsList.add(FuelCard(2, "bp", mapOf("en" to FuelCardLocalisation("bp_plus_bunker", "BP Bunker")), 3, arrayListOf("uk"),
            arrayListOf(3), arrayListOf(3)))
        fuelCardsList.add(FuelCard(3, "bpplus", mapOf("en" to FuelCardLocalisation("bp_plus_multi", "BP Plus")), 3, arrayListOf("uk"),
            arrayListOf(3), arrayListOf(3)))
        fuelCardsList.add(FuelCard(5, "esso", mapOf("en" to FuelCardLocalisation("esso_truck", "Esso Truck")), 1, arrayListOf("uk"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(6, "essocarduk", mapOf("en" to FuelCardLocalisation("esso_national", "Esso National")), 1, arrayListOf("uk"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(4, "essoint", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso Europe")), 1, arrayListOf("uk"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(8, "shelluk", mapOf("en" to FuelCardLocalisation("shell_single_uk", "Shell CRT")), 2, arrayListOf("uk"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(10, "Shellmfl", mapOf("en" to FuelCardLocalisation("shell_multi_uk", "Shell Fleet Multi")), 2, arrayListOf("uk"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(9, "shelluk", mapOf("en" to FuelCardLocalisation("shell_single_uk", "Shell Fleet")), 2, arrayListOf("uk"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(12, "fastfueluk", mapOf("en" to FuelCardLocalisation("fastfuel", "Fastfuel")), 4, arrayListOf("uk"),
            arrayListOf(4), arrayListOf(4)))
        fuelCardsList.add(FuelCard(11, "texaco", mapOf("en" to FuelCardLocalisation("texaco_the_business", "Texaco  the business")), 4, arrayListOf("uk"),
            arrayListOf(4), arrayListOf(4)))
        fuelCardsList.add(FuelCard(79, "edc", mapOf("en" to FuelCardLocalisation("edc_new", "EDC")), 5, arrayListOf("uk"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(20, "Fuelg", mapOf("en" to FuelCardLocalisation("fuelgenie", "Fuelgenie")), 5, arrayListOf("uk"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(23, "jet", mapOf("en" to FuelCardLocalisation("jet", "Jet")), 5, arrayListOf("uk"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(19, "dcicard", mapOf("en" to FuelCardLocalisation("dci", "DCI")), 5, arrayListOf("uk"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(95, "dci", mapOf("en" to FuelCardLocalisation("dci_one", "DCI One")), 5, arrayListOf("uk"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(100, "dcimain", mapOf("en" to FuelCardLocalisation("dci_mainroute", "DCI Mainroute")), 5, arrayListOf("uk"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(94, "dci", mapOf("en" to FuelCardLocalisation("dci_pumpsaver", "DCI Pumpsaver")), 5, arrayListOf("uk"),
            arrayListOf(5), arrayListOf(5)))
        // Outside uk, the fourth argument is 0 on every card except the four Ireland DCI cards,
        // which pass 5. The trailing lists still vary, so the fourth argument and the lists no
        // longer always agree. For example, this card passes 0 and [0], but the EDC card two
        // entries down passes 0 and [5].
        fuelCardsList.add(FuelCard(83, "fleetpassp", mapOf("en" to FuelCardLocalisation("fleetpass_plus", "Fleetpass +")), 0, arrayListOf("belgium"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(27, "nfc", mapOf("en" to FuelCardLocalisation("network_fleet_card", "Network Fleet Card")), 0, arrayListOf("belgium"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(86, "edc", mapOf("en" to FuelCardLocalisation("edc_new", "EDC")), 0, arrayListOf("belgium"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(25, "Fleetpass", mapOf("en" to FuelCardLocalisation("fleetpass", "Fleetpass")), 0, arrayListOf("belgium"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(29, "Fpbe", mapOf("en" to FuelCardLocalisation("makro", "Makro")), 0, arrayListOf("belgium"),
            arrayListOf(0), arrayListOf(0)))
        // The two Belgian Shell cards share both the code "Shellbe" and the localisation key
        // "shell_single_be". They differ only in their first integer and display name, so the
        // localisation key alone does not tell them apart.
        fuelCardsList.add(FuelCard(30, "Shellbe", mapOf("en" to FuelCardLocalisation("shell_single_be", "Shell Fleet")), 0, arrayListOf("belgium"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(31, "Shellbe", mapOf("en" to FuelCardLocalisation("shell_single_be", "Shell CRT")), 0, arrayListOf("belgium"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(26, "Essobe", mapOf("en" to FuelCardLocalisation("esso_national", "Esso National")), 0, arrayListOf("belgium"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(32, "essoint", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso International")), 0, arrayListOf("belgium"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(103, "edc", mapOf("en" to FuelCardLocalisation("edc_new", "EDC")), 0, arrayListOf("denmark"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(34, "essoint", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso Europe")), 0, arrayListOf("denmark"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(105, "edc", mapOf("en" to FuelCardLocalisation("truckone_edc", "EDC truckone")), 0, arrayListOf("france"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(111, "edc", mapOf("en" to FuelCardLocalisation("fleetpass_edc", "EDC fleetpass")), 0, arrayListOf("france"),
            arrayListOf(5), arrayListOf(5)))
        // Outside uk the trailing lists reach 11 and 14, beyond the 0 to 5 range in the uk
        // Country's list.
        fuelCardsList.add(FuelCard(38, "dkv", mapOf("en" to FuelCardLocalisation("dkv", "DKV ")), 0, arrayListOf("france"),
            arrayListOf(14), arrayListOf(14)))
        fuelCardsList.add(FuelCard(37, "Shellfra", mapOf("en" to FuelCardLocalisation("shell_multi_fr", "Shell")), 0, arrayListOf("france"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(36, "Essofr", mapOf("en" to FuelCardLocalisation("esso_national", "Esso National")), 0, arrayListOf("france"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(40, "essoint", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso Europe")), 0, arrayListOf("france"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(35, "Lecfr", mapOf("en" to FuelCardLocalisation("e_leclerc", "E.Leclerc")), 0, arrayListOf("france"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(113, "edc", mapOf("en" to FuelCardLocalisation("truckone_edc", "EDC Truckone")), 0, arrayListOf("germany"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(114, "Edcde", mapOf("en" to FuelCardLocalisation("fleetpass_edc", "EDC fleetpass")), 0, arrayListOf("germany"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(113, "edc", mapOf("en" to FuelCardLocalisation("edc_new", "EDC")), 0, arrayListOf("germany"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(104, "edc", mapOf("en" to FuelCardLocalisation("edc_new", "EDC")), 0, arrayListOf("germany"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(43, "Shellde", mapOf("en" to FuelCardLocalisation("shell_multi_de", "Shell")), 0, arrayListOf("germany"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(41, "Essode", mapOf("en" to FuelCardLocalisation("esso_national", "Esso National")), 0, arrayListOf("germany"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(42, "Novo", mapOf("en" to FuelCardLocalisation("novofleet", "Novofleet")), 0, arrayListOf("germany"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(44, "essoint", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso International")), 0, arrayListOf("germany"),
            arrayListOf(1), arrayListOf(1)))
        // These four Ireland cards are the only non-uk entries whose fourth argument is non-zero.
        // It is 5, matching their trailing lists.
        fuelCardsList.add(FuelCard(112, "dcicard", mapOf("en" to FuelCardLocalisation("dci", "DCI")), 5, arrayListOf("ireland"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(98, "dci", mapOf("en" to FuelCardLocalisation("dci_one", "DCI One")), 5, arrayListOf("ireland"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(101, "dcimain", mapOf("en" to FuelCardLocalisation("dci_mainroute", "DCI Mainroute")), 5, arrayListOf("ireland"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(97, "dci", mapOf("en" to FuelCardLocalisation("dci_pumpsaver", "DCI Pumpsaver")), 5, arrayListOf("ireland"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(48, "edc", mapOf("en" to FuelCardLocalisation("edc_new", "EDC")), 0, arrayListOf("ireland"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(47, "fastfuelie", mapOf("en" to FuelCardLocalisation("fastfuel_ie", "Fastfuel Ireland")), 0, arrayListOf("ireland"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(55, "q8", mapOf("en" to FuelCardLocalisation("q8", "Q8")), 0, arrayListOf("italy"),
            arrayListOf(11), arrayListOf(11)))
        fuelCardsList.add(FuelCard(52, "Dkvit", mapOf("en" to FuelCardLocalisation("dkv", "DKV National")), 0, arrayListOf("italy"),
            arrayListOf(14), arrayListOf(14)))
        fuelCardsList.add(FuelCard(106, "edc", mapOf("en" to FuelCardLocalisation("edc_new", "EDC")), 0, arrayListOf("italy"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(54, "Soit", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso Europe")), 0, arrayListOf("italy"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(56, "shlmal", mapOf("en" to FuelCardLocalisation("shell_single_sg", "Shell")), 0, arrayListOf("malaysia"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(57, "Fcne", mapOf("en" to FuelCardLocalisation("fleetone_edc", "EDC fleetone")), 0, arrayListOf("netherlands"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(61, "Essone", mapOf("en" to FuelCardLocalisation("esso_national", "Esso National")), 0, arrayListOf("netherlands"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(58, "Shellne", mapOf("en" to FuelCardLocalisation("shell_multi_nl", "Shell")), 0, arrayListOf("netherlands"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(107, "edc", mapOf("en" to FuelCardLocalisation("truckone_edc", "EDC truckone")), 0, arrayListOf("netherlands"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(59, "essoint", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso Europe")), 0, arrayListOf("netherlands"),
            arrayListOf(1), arrayListOf(1)))
        // The code "edcpor" is shared here by three cards with different localisations and
        // trailing values 3, 0 and 14.
        fuelCardsList.add(FuelCard(63, "edcpor", mapOf("en" to FuelCardLocalisation("bp_plus", "BP")), 0, arrayListOf("portugal"),
            arrayListOf(3), arrayListOf(3)))
        fuelCardsList.add(FuelCard(62, "edcpor", mapOf("en" to FuelCardLocalisation("fleetone_edc", "EDC fleetone")), 0, arrayListOf("portugal"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(108, "edcdkv", mapOf("en" to FuelCardLocalisation("truckone_edc", "EDC truckone")), 0, arrayListOf("portugal"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(67, "IDSES", mapOf("en" to FuelCardLocalisation("ids", "IDS")), 0, arrayListOf("portugal"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(66, "edcpor", mapOf("en" to FuelCardLocalisation("dkv", "DKV National")), 0, arrayListOf("portugal"),
            arrayListOf(14), arrayListOf(14)))
        fuelCardsList.add(FuelCard(65, "edcdkv", mapOf("en" to FuelCardLocalisation("dkv", "DKV International")), 0, arrayListOf("portugal"),
            arrayListOf(14), arrayListOf(14)))
        fuelCardsList.add(FuelCard(64, "edcdkv", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso Europe")), 0, arrayListOf("portugal"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(68, "shlsgp", mapOf("en" to FuelCardLocalisation("shell_single_sg", "Shell")), 0, arrayListOf("singapore"),
            arrayListOf(2), arrayListOf(2)))
        fuelCardsList.add(FuelCard(75, "edc", mapOf("en" to FuelCardLocalisation("edc", "EDC")), 0, arrayListOf("spain"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(109, "IDSES", mapOf("en" to FuelCardLocalisation("ids", "IDS")), 0, arrayListOf("spain"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(71, "essoint", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso Europe")), 0, arrayListOf("spain"),
            arrayListOf(1), arrayListOf(1)))
        fuelCardsList.add(FuelCard(73, "dkv", mapOf("en" to FuelCardLocalisation("dkv", "DKV International")), 0, arrayListOf("spain"),
            arrayListOf(14), arrayListOf(14)))
        fuelCardsList.add(FuelCard(70, "Bpdonde", mapOf("en" to FuelCardLocalisation("bp_donde_estes", "BP Donde Estés")), 0, arrayListOf("spain"),
            arrayListOf(3), arrayListOf(3)))
        fuelCardsList.add(FuelCard(69, "tsfi", mapOf("en" to FuelCardLocalisation("bp_plus", "BP Plus")), 0, arrayListOf("spain"),
            arrayListOf(3), arrayListOf(3)))
        fuelCardsList.add(FuelCard(72, "Dkvsp", mapOf("en" to FuelCardLocalisation("dkv", "DKV National")), 0, arrayListOf("spain"),
            arrayListOf(14), arrayListOf(14)))
        fuelCardsList.add(FuelCard(74, "Rad24", mapOf("en" to FuelCardLocalisation("radius_h24", "Radius H24")), 0, arrayListOf("spain"),
            arrayListOf(0), arrayListOf(0)))
        fuelCardsList.add(FuelCard(110, "edc", mapOf("en" to FuelCardLocalisation("edc_new", "EDC")), 0, arrayListOf("sweden"),
            arrayListOf(5), arrayListOf(5)))
        fuelCardsList.add(FuelCard(77, "essoint", mapOf("en" to FuelCardLocalisation("esso_europe", "Esso Europe")), 0, arrayListOf("sweden"),
            arrayListOf(1), arrayListOf(1)))

        // A read-only map from three lowercase names to 0, 1 and 2. Its keys are spelled the same
        // as the third argument of the Esso, BP and Shell FuelNetwork entries below. mapOf keeps
        // insertion order when iterated.
        val stationMapsList = mapOf("esso" to 0, "bp" to 1, "shell" to 2)
        // Three facilities with integer ids 1, 2 and 3, each localised for "en", "fr" and "es".
        val stationFacilitiesList = ArrayList<StationFacility>()
        // Each StationFacilityLocalisation gets 0, the string "image1" and a label. The "fr" and
        // "es" labels are the English label with the language tag appended, so "HGV" becomes
        // "HGVfr" and "HGVes". A lookup with any tag other than these three returns null from the
        // map.
        stationFacilitiesList.add(
            StationFacility(
                1, "HGV", mapOf(
                    "en" to StationFacilityLocalisation(0, "image1", "HGV"),
                    "fr" to StationFacilityLocalisation(0, "image1", "HGVfr"),
                    "es" to StationFacilityLocalisation(0, "image1", "HGVes"))
            )
        )
        stationFacilitiesList.add(
            StationFacility(
                2, "AdBlue", mapOf(
                    "en" to StationFacilityLocalisation(0, "image1", "AdBlue"),
                    "fr" to StationFacilityLocalisation(0, "image1", "AdBluefr"),
                    "es" to StationFacilityLocalisation(0, "image1", "AdBluees"))
            )
        )
        stationFacilitiesList.add(
            StationFacility(
                3, "GasOil", mapOf(
                    "en" to StationFacilityLocalisation(0, "image1", "GasOil"),
                    "fr" to StationFacilityLocalisation(0, "image1", "GasOilfr"),
                    "es" to StationFacilityLocalisation(0, "image1", "GasOiles"))
            )
        )

        // FuelNetwork takes an integer, a display name and a lowercase key. The list ends with 64
        // entries but only 56 distinct integers, 0 to 55, so the integer does not identify a
        // single entry.
        val fuelNetworksList = ArrayList<FuelNetwork>()
        // Only this entry passes a fourth argument, as true. All the others leave it to the value
        // the constructor supplies when it is omitted.
        fuelNetworksList.add(FuelNetwork(0, "UK Fuels", "ukfuels", true))
        fuelNetworksList.add(FuelNetwork(1, "Esso", "esso"))
        fuelNetworksList.add(FuelNetwork(3, "BP", "bp"))
        fuelNetworksList.add(FuelNetwork(2, "Shell", "shell"))
        fuelNetworksList.add(FuelNetwork(4, "Texaco", "texaco"))
        fuelNetworksList.add(FuelNetwork(5, "Other", "other"))
        fuelNetworksList.add(FuelNetwork(6, "Gulf", "gulf"))
        fuelNetworksList.add(FuelNetwork(7, "DCI", "dci"))
        fuelNetworksList.add(FuelNetwork(8, "EDC", "edc"))
        fuelNetworksList.add(FuelNetwork(9, "Novofleet", "novofleet"))
        fuelNetworksList.add(FuelNetwork(10, "Fleetpass", "fleetpass"))
        fuelNetworksList.add(FuelNetwork(11, "Q8", "q8"))
        fuelNetworksList.add(FuelNetwork(12, "Bunkerplus", "bunkerplus"))
        fuelNetworksList.add(FuelNetwork(13, "Crystal", "crystal"))
        fuelNetworksList.add(FuelNetwork(14, "DKV", "dkv"))
        fuelNetworksList.add(FuelNetwork(15, "E Leclerc", "eleclerc"))
        fuelNetworksList.add(FuelNetwork(16, "Fastfuel", "fastfuel"))
        fuelNetworksList.add(FuelNetwork(17, "Fastfuel IE", "fastfuelie"))
        fuelNetworksList.add(FuelNetwork(18, "Fleetcard", "fleetcard"))
        fuelNetworksList.add(FuelNetwork(19, "Fleetone", "fleetone"))
        fuelNetworksList.add(FuelNetwork(20, "G V", "gv"))
        fuelNetworksList.add(FuelNetwork(21, "Jet", "jet"))
        fuelNetworksList.add(FuelNetwork(22, "MAES", "maes"))
        fuelNetworksList.add(FuelNetwork(23, "Makro", "makro"))
        fuelNetworksList.add(FuelNetwork(24, "Octaplus", "octaplus"))
        fuelNetworksList.add(FuelNetwork(25, "Smart Diesel", "smartdiesel"))
        fuelNetworksList.add(FuelNetwork(26, "Total", "total"))
        fuelNetworksList.add(FuelNetwork(27, "Truckone", "truckone"))
        fuelNetworksList.add(FuelNetwork(28, "Certas", "certas"))
        // From here several entries reuse an integer already given above, with a different display
        // name: 0 for "UK Dist", 3 for "BP Bunker", 15 for "E E.Leclerc". An ArrayList keeps every
        // one of them. A search by integer that stops at the first match returns the earlier
        // entry, for example "UK Fuels" for 0.
        fuelNetworksList.add(FuelNetwork(0, "UK Dist", "ukfuels"))
        fuelNetworksList.add(FuelNetwork(3, "BP Bunker", "bp"))
        fuelNetworksList.add(FuelNetwork(15, "E E.Leclerc", "eleclerc"))
        fuelNetworksList.add(FuelNetwork(29, "Repsol", "repsol"))
        fuelNetworksList.add(FuelNetwork(30, "Cepsa", "cepsa"))
        fuelNetworksList.add(FuelNetwork(31, "Galp", "galp"))
        fuelNetworksList.add(FuelNetwork(32, "Radius H24", "radiush24"))
        // With "BP Donde Estés" below, 3 ends up with four entries in all. 15 has three, and 0, 24
        // and 25 have two each.
        fuelNetworksList.add(FuelNetwork(3, "BP Plus", "bp"))
        fuelNetworksList.add(FuelNetwork(3, "BP Donde Estés", "bp"))
        fuelNetworksList.add(FuelNetwork(33, "Lukoil", "lukoil"))
        fuelNetworksList.add(FuelNetwork(34, "Gabriels", "gabriels"))
        fuelNetworksList.add(FuelNetwork(24, "Octa+", "octaplus"))
        fuelNetworksList.add(FuelNetwork(35, "Power", "power"))
        fuelNetworksList.add(FuelNetwork(36, "BFC", "bfc"))
        fuelNetworksList.add(FuelNetwork(37, "Avia", "avia"))
        fuelNetworksList.add(FuelNetwork(38, "Morrisons", "morrisons"))
        fuelNetworksList.add(FuelNetwork(39, "Tesco", "tesco"))
        fuelNetworksList.add(FuelNetwork(40, "Campus", "campus"))
        fuelNetworksList.add(FuelNetwork(41, "Maxol", "maxol"))
        fuelNetworksList.add(FuelNetwork(42, "Star", "star"))
        fuelNetworksList.add(FuelNetwork(43, "Circle K", "circle_k"))
        fuelNetworksList.add(FuelNetwork(44, "Top Oil", "topoil"))
        fuelNetworksList.add(FuelNetwork(45, "Amber", "amber"))
        fuelNetworksList.add(FuelNetwork(46, "Emo", "emo"))
        // Display names and keys repeat as well. "smartdiesel" is the key for both 25 and 48, and
        // "Tesco" is the name for both 39 and 50.
        fuelNetworksList.add(FuelNetwork(25, "Smartdiesel", "smartdiesel"))
        fuelNetworksList.add(FuelNetwork(47, "Smart Saver", "smartsaver"))
        fuelNetworksList.add(FuelNetwork(48, "Smartdiesel Non Core", "smartdiesel"))
        fuelNetworksList.add(FuelNetwork(49, "Sainsburys", "sainsburys"))
        fuelNetworksList.add(FuelNetwork(50, "Tesco", "tesco"))
        fuelNetworksList.add(FuelNetwork(15, "E.Leclerc", "eleclerc"))
        fuelNetworksList.add(FuelNetwork(51, "NFC", "nfc"))
        fuelNetworksList.add(FuelNetwork(52, "Q8 Easy", "q8easy"))
        fuelNetworksList.add(FuelNetwork(53, "Fuelplus", "fuelplus"))
        fuelNetworksList.add(FuelNetwork(54, "Motorway", "motorway"))
        fuelNetworksList.add(FuelNetwork(55, "Supermarket", "supermarket"))

        // Starts empty and nothing in this object adds to it, so BaseCountryList always receives
        // an empty list of FuelMap.
        val fuelMapsList = ArrayList<FuelMap>()
        // Replaces the empty placeholder set at the start of the block in one assignment. The
        // arguments are positional, so their order has to follow BaseCountryList's constructor
        // parameters.
        core.baseCountries = (
            BaseCountryList(
                countriesList,
                fuelCardsList,
                stationMapsList,
                stationFacilitiesList,
                fuelNetworksList,
                fuelMapsList
            )
        )
    }

    // Calling this forces the object's init block to run.
    fun construct() {

    }
}
