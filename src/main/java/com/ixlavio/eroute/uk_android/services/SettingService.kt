/*
 * Keeps app settings in one private SharedPreferences file through a single shared instance, with
 * typed write and read methods over SettingsKeys. initialisePreferences must run first; until then
 * preferences is null, so every write does nothing and every read returns its default. Each value
 * is stored under key.toString(), so changing that string leaves values written earlier unread.
 */
package com.ixlavio.eroute.uk_android.services

import android.content.Context
import android.content.SharedPreferences

import com.ixlavio.eroute.uk_android.constants.SettingsConstants

class SettingService {

    //SINGLETON
    companion object{
        val instance: SettingService = SettingService()
    }

    var preferencesID: String = "preferences_id"
    /**
     * Stays null until initialisePreferences runs, which is why every method reaches it through a
     * safe call.
     */
    var preferences: SharedPreferences? = null

    //Writeable Preferences
    fun initialisePreferences(context: Context) {
        preferencesID = context.packageName
        // The file is named after the package name, which preferencesID also takes on the line
        // above.
        preferences = context.getSharedPreferences(
            context.packageName,
            Context.MODE_PRIVATE
        )
    }

    fun writeString(key: SettingsConstants.SettingsKeys, value: String) {
        // apply() saves in the background without reporting failure, so the value is readable at
        // once but may not be on disk yet.
        val editor = preferences?.edit()
        (editor)?.putString(key.toString(), value)
        (editor)?.apply()
    }

    fun writeInt(key: SettingsConstants.SettingsKeys, value: Int) {
        val editor = preferences?.edit()
        (editor)?.putInt(key.toString(), value)
        (editor)?.apply()
    }

    fun writeBool(key: SettingsConstants.SettingsKeys, value: Boolean) {
        val editor = preferences?.edit()
        (editor)?.putBoolean(key.toString(), value)
        (editor)?.apply()
    }

    fun writeFloat(key: SettingsConstants.SettingsKeys, value: Float) {
        val editor = preferences?.edit()
        (editor)?.putFloat(key.toString(), value)
        (editor)?.apply()
    }

    fun writeLong(key: SettingsConstants.SettingsKeys, value: Long) {
        val editor = preferences?.edit()
        (editor)?.putLong(key.toString(), value)
        (editor)?.apply()
    }

    fun writeStringList(key: SettingsConstants.SettingsKeys, value: ArrayList<String>) {
        // Turning the list into a set drops duplicates and order, so ["a", "a", "b"] is stored as
        // {"a", "b"}.
        val set = value.toSet()
        val editor = preferences?.edit()
        editor?.putStringSet(key.toString(), set)
        editor?.apply()
    }

    //Read Preferences
    fun readString(key: SettingsConstants.SettingsKeys, defaultValue: String = ""): String {
        // The elvis operator covers both a null preferences and a stored null string.
        return (preferences?.getString(key.toString(), defaultValue)) ?: defaultValue
    }

    fun readInt(key: SettingsConstants.SettingsKeys, defaultValue: Int = -1): Int {
        return (preferences?.getInt(key.toString(), defaultValue)) ?: defaultValue
    }

    fun readBool(key: SettingsConstants.SettingsKeys, defaultValue: Boolean): Boolean {
        return (preferences?.getBoolean(key.toString(), defaultValue)) ?: defaultValue
    }

    fun readFloat(key: SettingsConstants.SettingsKeys, defaultValue: Float): Float {
        return (preferences?.getFloat(key.toString(), defaultValue)) ?: defaultValue
    }

    fun readLong(key: SettingsConstants.SettingsKeys, defaultValue: Long): Long {
        return (preferences?.getLong(key.toString(), defaultValue)) ?: defaultValue
    }

    fun readStringList(key: SettingsConstants.SettingsKeys, defaultValue: ArrayList<String> = ArrayList()): ArrayList<String> {
        val stringSet = preferences?.getStringSet(key.toString(), setOf())
        // A stored empty set counts as missing, so defaultValue comes back; a non-empty result may
        // not keep the order it was written in.
        if (stringSet != null && stringSet.isNotEmpty()) {
            return ArrayList(stringSet)
        }
        return defaultValue
    }

}
