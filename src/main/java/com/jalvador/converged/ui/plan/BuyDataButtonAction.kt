/*
 * Adapts the fragment's buy-data handler to a function of an allowance type; the type is ignored
 * and onBuyDataButtonClick always runs.
 */
package com.jalvador.converged.ui.plan

import com.jalvador.converged.model.mobile.balance.MAAllowanceType

internal class BuyDataButtonAction(private val fragment: MobilePlanFragment) :
    (MAAllowanceType) -> Unit {
    override operator fun invoke(it: MAAllowanceType) {
        fragment.onBuyDataButtonClick()
    }
}
