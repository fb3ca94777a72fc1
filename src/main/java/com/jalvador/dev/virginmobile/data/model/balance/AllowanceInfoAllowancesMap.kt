/*
 * Realm entry pairing an Int key with an optional AllowanceModel; the defaults are 0 and null.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import io.realm.RealmModel

open class AllowanceInfoAllowancesMap(
    key: Int = 0,
    value: AllowanceModel? = null
) : RealmModel {

    var key = 0
    var value: AllowanceModel? = null

    init {
        this.key = key
        this.value = value
    }
}
