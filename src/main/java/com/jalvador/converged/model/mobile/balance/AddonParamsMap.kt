/*
 * Realm-storable key holding a list of strings, one entry of an addon's paramArrays.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmList
import io.realm.RealmModel

open class AddonParamsMap(
        var key: String = "",
        var value: RealmList<String> = RealmList()
) : RealmModel
