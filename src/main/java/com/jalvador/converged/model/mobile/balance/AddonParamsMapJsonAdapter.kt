/*
 * Gson adapter that converts an addon's paramArrays between a JSON object whose values are string
 * arrays and a list of key/list entries. Writing emits each key, then its values as a JSON array.
 * Reading walks the object and hands each value to a new Gson instance, which parses the array
 * from the same reader.
 */
package com.jalvador.converged.model.mobile.balance

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import io.realm.RealmList

/**
 * Maps a JSON object whose values are string arrays to a list of key/values entries and back.
 */
class AddonParamsMapJsonAdapter : TypeAdapter<RealmList<AddonParamsMap>>() {

    override fun write(out: JsonWriter?, value: RealmList<AddonParamsMap>?) {
        // If either the writer or the list is null, nothing is written.
        out?.let { writer ->
            value?.let { list ->
                with (writer) {
                    beginObject()
                    list.forEach { iterator ->
                        name(iterator.key)
                        beginArray()
                        iterator.value.forEach {
                            value(it)
                        }
                        endArray()
                    }
                    endObject()
                }
            }
        }
    }

    override fun read(jsonReader: JsonReader?): RealmList<AddonParamsMap> {
        val valueList: RealmList<AddonParamsMap> = RealmList()
        jsonReader?.let { reader ->
            with (reader) {
                beginObject()
                while (hasNext()) {
                    // Gson consumes the whole array from the shared reader, which leaves the
                    // stream at the next name; for {"a":["x","y"]} this yields one entry with key
                    // a and values x and y.
                    valueList.add(AddonParamsMap(nextName(),
                            Gson().fromJson(
                                reader,
                                object : TypeToken<RealmList<String>>() {}.type)))
                }
                endObject()
            }
        }
        return valueList
    }
}
