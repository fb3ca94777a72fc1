/*
 * Realm-stored tariff record: a TariffDetail list, a credit flag that defaults to true, and an
 * integer total in pence.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmList
import io.realm.RealmModel

open class TariffDetails(

        var breakdown: RealmList<com.jalvador.converged.model.mobile.balance.TariffDetail> = RealmList(),
        var isCredit: Boolean = true,
        var totalInPence: Int = 0

) : RealmModel
