/*
 * Converts AddonModel.params between a flat JSON object of strings and a RealmList of
 * AddonParamMap entries, keeping entry order both ways.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.realm.RealmList
import java.io.IOException

class AddonParamMapMapJsonAdapter : TypeAdapter<RealmList<AddonParamMap>>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: RealmList<AddonParamMap>?) {
        // Writes nothing when either argument is null; otherwise [(a, "1"), (b, "2")] becomes
        // {"a":"1","b":"2"}.
        if (out != null && value != null) {
            out.beginObject()

            for (item in value) {
                out.name(item.key).value(item.value)
            }

            out.endObject()
        }
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader?): RealmList<AddonParamMap> {
        val map = RealmList<AddonParamMap>()

        if (reader != null) {
            reader.beginObject()

            while (reader.hasNext()) {
                val key = reader.nextName()
                // nextString also accepts a JSON number and returns its text; any other value type
                // makes the reader throw. Duplicate keys each become their own entry.
                val value = reader.nextString()

                map.add(AddonParamMap(key, value))
            }
            reader.endObject()
        }

        return map
    }
}
