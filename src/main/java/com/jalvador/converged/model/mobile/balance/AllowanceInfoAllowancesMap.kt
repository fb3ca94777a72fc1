/*
 * A single Realm-storable map entry that pairs an integer id with an optional allowance.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmModel

open class AllowanceInfoAllowancesMap(
    var key: Int = 0,
    var value: Allowance? = null
) : RealmModel
