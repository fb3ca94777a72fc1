/*
 * Realm-storable integer-to-string pair, kept in lists to hold a JSON object's entries.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class ThresholdInfoColorsMap(
    var key: Int = 0,
    var value: String = ""
) : RealmModel
