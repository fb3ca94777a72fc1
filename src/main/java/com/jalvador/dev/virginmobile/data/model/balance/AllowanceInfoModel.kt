/*
 * Realm-stored allowance info that holds the home and plan allowance types, plus the allowances
 * entry list that Gson fills through the custom adapter.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import com.google.gson.annotations.JsonAdapter
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class AllowanceInfoModel(
        var home: RealmList<AllowanceTypeModel> = RealmList(),
        var plan: RealmList<AllowanceTypeModel> = RealmList(),

        // JsonAdapterを使用してMapを保存
        @JsonAdapter(AllowanceInfoAllowancesMapJsonAdapter::class)
        var allowances: RealmList<AllowanceInfoAllowancesMap> = RealmList()
) : RealmModel {
    /**
     * Rebuilds a lookup map from the stored entries. If a key repeats, toMap keeps the last entry.
     */
    fun allowancesMap(): Map<Int, AllowanceModel?> = allowances.map { it.key to it.value }.toMap()
}
