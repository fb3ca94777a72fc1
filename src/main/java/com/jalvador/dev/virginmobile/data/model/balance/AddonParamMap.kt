/*
 * Single string key and string value, stored as one entry of AddonModel.params.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import io.realm.RealmModel

open class AddonParamMap(
    key: String = String(),
    value: String = String()
) : RealmModel {
    var key: String = String()
    var value: String = String()

    init {
        this.key = key
        this.value = value
    }
}
