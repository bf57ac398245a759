/*
 * Groups two enums for stored settings: the value types a setting can hold and the keys that
 * identify each setting.
 */
package com.ixlavio.eroute.uk_android.constants

/**
 * The class has no members of its own; the enums are nested and reached as
 * SettingsConstants.SettingsDataTypes and SettingsConstants.SettingsKeys.
 */
class SettingsConstants {

    enum class SettingsDataTypes {
        Settings_String,
        Settings_Integer,
        Settings_Boolean,
        Settings_Float,
        Settings_Long
    }

    enum class SettingsKeys {
        SelectedCountry,
        SelectedGroup,
        SelectedCard,
        SecondaryCard,
        TertiaryCard,
        NetworkFilters,
        FacilityFilters,
        NetworkOptionFilters,
        MapConfig,
        FirstRun,
        DistanceParam,
        IsKm
    }



}
