package com.jalvador.dev.virginmobile.data.model.balance

import io.realm.RealmModel

/**
 * @param startDate         Start date of the contract
 * @param nextUpgradeDate   Upgrade date of the contract
 * @param term              Length of the contract
 */
@Suppress( "ConvertSecondaryConstructorToPrimary" )
open class ContractDetailsModel(
        nextUpgradeDate: String = "",
        startDate: String = "",
        term: String = "") : RealmModel {

    /**
     * The property order differs from the constructor, whose first positional argument is
     * nextUpgradeDate, not startDate.
     */
    var startDate: String

    var nextUpgradeDate: String

    var term: String

    init {
        this.startDate = startDate
        this.nextUpgradeDate = nextUpgradeDate
        this.term = term
    }
}
