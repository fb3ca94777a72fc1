/*
 * Converts between a JSON object whose property names are integer keys and a RealmList of
 * key/value entries. On write, each entry becomes one property, with the key as its name and the
 * value serialized by Gson's default AllowanceModel adapter. On read, each property is parsed the
 * same way and appended to a new list in the order it appears.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.realm.RealmList

class AllowanceInfoAllowancesMapJsonAdapter : TypeAdapter<RealmList<AllowanceInfoAllowancesMap>?>() {
    override fun write(out: JsonWriter?, map: RealmList<AllowanceInfoAllowancesMap>?) {
        // A null writer or list emits nothing, not even a JSON null.
        if (out == null || map == null) return

        out.beginObject()
        map.forEach {
            out.name(it.key.toString())
            Gson().getAdapter(AllowanceModel::class.java).write(out, it.value)
        }
        out.endObject()
    }

    override fun read(reader: JsonReader?): RealmList<AllowanceInfoAllowancesMap>? {
        val list = RealmList<AllowanceInfoAllowancesMap>()
        // A null reader yields an empty list rather than null.
        reader ?: return list

        reader.beginObject()
        while (reader.hasNext()) {
            val id = reader.nextName()
            val data = Gson().getAdapter(AllowanceModel::class.java).read(reader)
            // A name such as "12" becomes key 12, and a non-numeric name makes toInt throw.
            // Repeated names are kept as separate entries.
            list.add(AllowanceInfoAllowancesMap(id.toInt(), data))
        }
        reader.endObject()
        return list
    }
}
