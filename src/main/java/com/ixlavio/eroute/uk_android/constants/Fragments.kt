package com.ixlavio.eroute.uk_android.constants

/**
 * Enumerates thirteen fragment identifiers; the list spans two lines but forms one enum.
 */
enum class Fragments {
    No_Fragment, Splash_Fragment, Live_Map, CountrySelector, GroupFragment, CardFragment, Test_Fragment
    , FilterFragment, StreetViewFragment, Report_Problem_1, Report_Problem_2, SiteListFragment, GDPR
}
