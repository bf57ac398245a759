/*
 * Gson adapter that reads a String leniently, turning JSON null and booleans into an empty string
 * and numbers into their text.
 */
package com.ixlavio.eroute.uk_android.communications.gsonTypes

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringTypeAdapter(): TypeAdapter<String>()  {

    override fun write(writer: JsonWriter?, value: String?) {
        writer?.value(value)
    }

    override fun read(reader: JsonReader?): String {
        if (reader?.peek() == JsonToken.NULL) {
            reader.nextNull();
            return "";
        } else if (reader?.peek() == JsonToken.BOOLEAN) {
            reader.nextBoolean();
            return ""
        }

        // Objects and arrays are not handled here and make nextString throw.
        return reader?.nextString() ?: ""
    }
}
