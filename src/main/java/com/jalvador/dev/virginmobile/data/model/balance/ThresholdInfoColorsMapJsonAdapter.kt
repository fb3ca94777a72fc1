/*
 * Gson adapter between a JSON object with numeric member names and string values and a Realm list
 * of key-value entries, one entry per member in order.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.realm.RealmList

class ThresholdInfoColorsMapJsonAdapter : TypeAdapter<RealmList<ThresholdInfoColorsMap>>() {
    override fun write(out: JsonWriter?, value: RealmList<ThresholdInfoColorsMap>?) {
        // A null writer or list writes nothing at all, not even a JSON null.
        if (out == null || value == null) return
        out.beginObject()
        value.forEach {
            out.name("${it.key}").value(it.value)
        }
        out.endObject()
    }

    override fun read(input: JsonReader?): RealmList<ThresholdInfoColorsMap> {
        val mapList = RealmList<ThresholdInfoColorsMap>()

        // A null reader yields an empty list rather than failing.
        input ?: return mapList
        input.beginObject()

        while (input.hasNext()) {
            // Each JSON member maps a numeric key to a colour string
            val key = input.nextName()
            val value = input.nextString()

            // toInt throws NumberFormatException on a non-numeric member name, so one bad key
            // fails the whole read.
            val map = ThresholdInfoColorsMap(key = key.toInt(), value = value)
            mapList.add(map)
        }

        input.endObject()

        return mapList
    }
}
