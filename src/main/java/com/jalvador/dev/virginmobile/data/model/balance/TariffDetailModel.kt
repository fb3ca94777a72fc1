/*
 * Realm-persisted tariff line item: a named pence amount, credit by default, with optional from
 * and to dates.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class TariffDetailModel(
    var amountInPence: Int = 0,
    var fromDate: String? = null,
    var isCredit: Boolean = true,
    var name: String = "",
    var toDate: String? = null
) : RealmModel
