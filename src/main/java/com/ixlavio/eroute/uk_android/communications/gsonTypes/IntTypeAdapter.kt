/*
 * Gson adapter that reads an Int leniently: JSON null and any value that does not parse as an
 * integer become 0, and writing emits the value as given.
 */
package com.ixlavio.eroute.uk_android.communications.gsonTypes

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class IntTypeAdapter: TypeAdapter<Int>() {
    override fun write(writer: JsonWriter?, value: Int?) {
        writer?.value(value)
    }

    override fun read(reader: JsonReader?): Int {
        if (reader?.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }

        // nextString also accepts numeric tokens, so 7 and "7" both give 7, while 7.5 or "abc"
        // reach the catch and give 0.
        val value = reader?.nextString() ?: ""

        try {
            return value.toInt()
        } catch (e: Exception){
            return 0
        }
    }
}
