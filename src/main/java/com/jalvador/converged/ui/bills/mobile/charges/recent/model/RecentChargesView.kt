/*
 * Holds both bill totals as ready-made strings, with each bill's charges grouped into lists under
 * Long keys.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent.model

data class RecentChargesView(
    var previousBillAmount: String = "£0.00",
    var currentBillAmount: String = "£0.00",
    var previousChargesMap: Map<Long, List<ChargeView>> = emptyMap(),
    var currentChargesMap: Map<Long, List<ChargeView>> = emptyMap()
)
