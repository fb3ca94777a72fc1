/*
 * Gson adapter that converts an addon's params between a flat JSON object of string values and a
 * list of key/value entries.
 */
package com.jalvador.converged.model.mobile.balance

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import io.realm.RealmList

/**
 * Maps a flat JSON object of string values to a list of key/value entries and back.
 */
class AddonParamMapMapJsonAdapter : TypeAdapter<RealmList<AddonParamMap>>() {

    override fun write(out: JsonWriter?, value: RealmList<AddonParamMap>?) {
        // If either the writer or the list is null, nothing is written, not even a JSON null.
        out?.let { writer ->
            value?.let { list ->
                with (writer) {
                    beginObject()
                    list.forEach { iterator ->
                        name(iterator.key).value(iterator.value)
                    }
                    endObject()
                }
            }
        }
    }

    override fun read(jsonReader: JsonReader?): RealmList<AddonParamMap> {
        val valueList: RealmList<AddonParamMap> = RealmList()
        jsonReader?.let { reader ->
            with (reader) {
                beginObject()
                // Entries keep the JSON order, and a repeated key becomes a separate entry; a null
                // reader yields an empty list.
                while (hasNext()) {
                    // nextString accepts string or number values, so {"a":5} stores "5"; a
                    // boolean, null, object or array value throws.
                    valueList.add(AddonParamMap(key = nextName(), value = nextString()))
                }
                endObject()
            }
        }
        return valueList
    }
}
