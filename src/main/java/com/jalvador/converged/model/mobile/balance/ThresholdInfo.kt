/*
 * Realm model pairing ThresholdInfoColorsMap entries with integer colour stops; Gson maps the
 * entries through ThresholdInfoColorsMapJsonAdapter as one JSON object, not an array.
 */
package com.jalvador.converged.model.mobile.balance

import com.google.gson.annotations.JsonAdapter
import io.realm.RealmList
import io.realm.RealmModel

open class ThresholdInfo(

        @JsonAdapter(ThresholdInfoColorsMapJsonAdapter::class)
        var colours: RealmList<com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap> = RealmList(),
        var colourStops: RealmList<Int> = RealmList()
) : RealmModel
