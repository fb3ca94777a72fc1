/*
 * Gson calls read when it parses the allowances field and write when it serializes that field, and
 * each value passes through a new Gson's adapter for Allowance.
 */
package com.jalvador.converged.model.mobile.balance

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.realm.RealmList

/**
 * Converts a JSON object keyed by integer ids into a list of key/value entries and back,
 * since Realm cannot store maps directly.
 */
class AllowanceInfoAllowancesMapJsonAdapter : TypeAdapter<RealmList<AllowanceInfoAllowancesMap>>() {

    override fun read(reader: JsonReader?): RealmList<AllowanceInfoAllowancesMap> {
        val list = RealmList<AllowanceInfoAllowancesMap>()
        // If the reader is null, an empty list is returned.
        if (reader != null) {
            // Expects an object such as {"5": {...}}, which gives one entry with key 5; a name
            // that is not numeric makes toInt throw NumberFormatException.
            reader.beginObject()

            while (reader.hasNext()) {
                val key = reader.nextName()
                val value = Gson().getAdapter(Allowance::class.java).read(reader)
                list.add(AllowanceInfoAllowancesMap(key.toInt(), value))
            }

            reader.endObject()
        }
        return list
    }

    override fun write(writer: JsonWriter?, value: RealmList<AllowanceInfoAllowancesMap>?) {

        if (writer == null || value == null) return

        writer.beginObject()

        // Entries are written in list order, and duplicate keys come out as repeated names.
        value.forEach {
            writer.name(it.key.toString())
            Gson().getAdapter(Allowance::class.java).write(writer, it.value)
        }

        writer.endObject()
    }
}
