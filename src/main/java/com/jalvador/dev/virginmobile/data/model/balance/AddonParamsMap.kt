/*
 * Pairs a string key with a list of strings, one entry of AddonModel.paramArrays stored in Realm.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import io.realm.RealmList
import io.realm.RealmModel

open class AddonParamsMap(
    key: String = String(),
    value: RealmList<String> = RealmList()
) : RealmModel {

    var key: String = String()
    var value: RealmList<String> = RealmList()

    init {
        this.key = key
        this.value = value
    }
}
