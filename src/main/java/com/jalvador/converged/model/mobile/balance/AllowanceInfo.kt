/*
 * Holds the Realm-stored allowance lists, with the allowances entries parsed by the key/value JSON
 * adapter and read back as a lookup.
 */
package com.jalvador.converged.model.mobile.balance

import com.google.gson.annotations.JsonAdapter
import io.realm.RealmList
import io.realm.RealmModel

open class AllowanceInfo(
    var home: RealmList<AllowanceType> = RealmList(),
    var plan: RealmList<AllowanceType> = RealmList(),
    @JsonAdapter(AllowanceInfoAllowancesMapJsonAdapter::class)
    var allowances: RealmList<AllowanceInfoAllowancesMap> = RealmList()
) : RealmModel {

    /**
     * Builds an id-to-allowance map; if two entries share a key, associate keeps the later entry's
     * value.
     */
    fun allowancesMap(): Map<Int, Allowance?> =
        allowances.associate { allowanceInfoAllowancesMap ->
            allowanceInfoAllowancesMap.key to allowanceInfoAllowancesMap.value
        }
}
