package com.ixlavio.eroute.uk_android.services

import com.ixlavio.eroute.uk_android.constants.ErrorLevel

/**
 * Writes the app's log entries to the Android log, each at its severity level.
 */
class LoggingService {

    //SINGLETON
    companion object {
        /**
         * One shared instance; the class keeps no state of its own.
         */
        val sharedService: LoggingService = LoggingService()

        const val TAG = "eRoute"

        // The Android log cuts an entry at about 4000 characters.
        const val MAX_ENTRY_LENGTH = 4000
    }

    fun Log(message: String) {
        write(ErrorLevel.Debug, message)
    }

    fun LogNetwork(message: String) {
        write(ErrorLevel.Info, message)
    }

    fun LogError(message: String) {
        write(ErrorLevel.Error, message)
    }

    /**
     * Long texts such as JSON bodies are written in pieces, so none of them is cut.
     */
    fun LogLongEntry(message: String) {
        // chunked splits by characters, so a 9000-character body goes out as entries of 4000, 4000
        // and 1000; an empty message writes nothing.
        message.chunked(MAX_ENTRY_LENGTH).forEach {
            write(ErrorLevel.Verbose, it)
        }
    }

    private fun write(level: ErrorLevel, message: String) {
        // The when has no else branch, so every ErrorLevel must be mapped here or this will not
        // compile.
        val priority = when (level) {
            ErrorLevel.Info -> android.util.Log.INFO
            ErrorLevel.Warn -> android.util.Log.WARN
            ErrorLevel.Error -> android.util.Log.ERROR
            ErrorLevel.Assert -> android.util.Log.ASSERT
            ErrorLevel.Debug -> android.util.Log.DEBUG
            ErrorLevel.Verbose -> android.util.Log.VERBOSE
        }
        android.util.Log.println(priority, TAG, message)
    }
}
