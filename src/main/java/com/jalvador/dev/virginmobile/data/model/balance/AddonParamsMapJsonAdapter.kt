/*
 * Converts AddonModel.paramArrays between a JSON object whose values are string arrays and a
 * RealmList of AddonParamsMap entries, in the order the keys appear.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.realm.RealmList
import java.io.IOException

class AddonParamsMapJsonAdapter : TypeAdapter<RealmList<AddonParamsMap>>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: RealmList<AddonParamsMap>?) {
        // A null writer or list writes nothing; otherwise [(x, [a, b])] is written as
        // {"x":["a","b"]}.
        if (out != null && value != null) {
            out.beginObject()

            for (item in value) {
                out.name(item.key)
                out.beginArray()
                item.value.forEach {
                    out.value(it)
                }
                out.endArray()
            }

            out.endObject()
        }
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader?): RealmList<AddonParamsMap> {
        val map = RealmList<AddonParamsMap>()

        if (reader != null) {
            reader.beginObject()

            while (reader.hasNext()) {
                val key = reader.nextName()
                val type = object : TypeToken<RealmList<String>>() {}.type
                // A new Gson reads the whole array at the reader's position into a
                // RealmList<String>, which leaves the reader on the next name. Duplicate keys each
                // give their own entry.
                val list = Gson().fromJson<RealmList<String>>(reader, type)

                map.add(AddonParamsMap(key, list))
            }
            reader.endObject()
        }

        return map
    }
}
