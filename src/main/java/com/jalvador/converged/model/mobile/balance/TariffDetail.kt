/*
 * Holds one Realm-persisted tariff line with an amount in pence, optional from and to date strings
 * and a credit flag; duration is excluded from persistence by @Ignore.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmModel
import io.realm.annotations.Ignore
import io.realm.annotations.RealmClass

@RealmClass
open class TariffDetail constructor(
    amountInPence: Int = 0,
    fromDate: String? = null,
    isCredit: Boolean = true,
    name: String = "",
    toDate: String? = null
) : RealmModel {

    // Not persisted
    @Ignore
    var duration: String? = null

    var name: String = name

    /**
     * The amount is a whole number of pence, so 1250 stands for 12.50.
     */
    var amountInPence: Int = amountInPence

    var fromDate: String? = fromDate

    var toDate: String? = toDate

    /**
     * This defaults to true, so a record built without arguments counts as a credit.
     */
    var isCredit: Boolean = isCredit
}
