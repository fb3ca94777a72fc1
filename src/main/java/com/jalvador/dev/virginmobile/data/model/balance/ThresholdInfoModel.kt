/*
 * Realm-persisted threshold styling: a numeric-keyed colour table plus a list of integer colour
 * stops.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import com.google.gson.annotations.JsonAdapter
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class ThresholdInfoModel(
    @field:JsonAdapter(ThresholdInfoColorsMapJsonAdapter::class)
    var colours: RealmList<ThresholdInfoColorsMap> = RealmList(),
    var colourStops: RealmList<Int> = RealmList()
) : RealmModel
