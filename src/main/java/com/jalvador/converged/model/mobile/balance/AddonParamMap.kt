/*
 * Realm-storable key/value string pair, one entry of an addon's params.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmModel

open class AddonParamMap(
        var key: String = "",
        var value: String = ""
) : RealmModel
