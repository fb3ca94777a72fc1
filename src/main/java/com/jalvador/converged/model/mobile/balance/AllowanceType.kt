/*
 * A Realm-stored allowance group that refers to allowances by integer ids; totalId defaults to -1
 * and both id lists are optional.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmList
import io.realm.RealmModel

open class AllowanceType(
    var name: String = "",
    var totalId: Int = -1,
    var type: String = "",
    var breakdownIds: RealmList<Int>? = null,
    var isLow: Boolean? = null,
    var otherIds: RealmList<Int>? = null
) : RealmModel
