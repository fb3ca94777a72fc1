/*
 * Realm-persisted tariff summary: a list of line items plus a pence total and credit flag,
 * defaulting to zero and credit.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class TariffDetailsModel(
    var breakdown: RealmList<TariffDetailModel> = RealmList(),
    var isCredit: Boolean = true,
    var totalInPence: Int = 0
) : RealmModel
