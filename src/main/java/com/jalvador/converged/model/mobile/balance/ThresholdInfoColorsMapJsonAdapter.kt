/*
 * Converts between a JSON object of numeric-named string properties and a RealmList of
 * ThresholdInfoColorsMap, one entry per property in document order. ThresholdInfo applies it to
 * its colours field.
 */
package com.jalvador.converged.model.mobile.balance

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.realm.RealmList

class ThresholdInfoColorsMapJsonAdapter: TypeAdapter<RealmList<com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap>>() {
    override fun read(reader: JsonReader?): RealmList<com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap> {
        val thresholdInfoList = RealmList<com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap>()

        reader?.let {

            // A null reader yields an empty list; otherwise the input must be an object, e.g.
            // {"30":"a","70":"b"} gives entries (30,"a") then (70,"b").
            it.beginObject()
            while (it.hasNext()) {

                // Each entry maps a numeric key to a string value
                val name = reader.nextName()
                val value = reader.nextString()

                // toInt throws NumberFormatException for a non-numeric property name, and
                // duplicate names each add their own entry.
                val thresholdInfoColorsMap = ThresholdInfoColorsMap(name.toInt(), value)
                thresholdInfoList.add(thresholdInfoColorsMap)

            }
            it.endObject()
        }
        return thresholdInfoList
    }

    override fun write(writer: JsonWriter?, thresholdInfoList: RealmList<com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap>?) {

        writer?.let {
            // A null list, like a null writer, writes nothing; otherwise entries are written back
            // in list order with their keys turned into property names.
            if (thresholdInfoList == null) {
                return
            }
            it.beginObject()
            for (thresholdInfo in thresholdInfoList) {
                it.name(thresholdInfo.key.toString()).value(thresholdInfo.value)
            }
            it.endObject()
        }
    }
}
