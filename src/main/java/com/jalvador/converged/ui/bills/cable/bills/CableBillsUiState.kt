/*
 * Closed set of states for a cable bills screen, covering loading, errors, one-off action triggers
 * and bill content; being sealed, a `when` over it can be exhaustive.
 */
package com.jalvador.converged.ui.bills.cable.bills

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.cable.bill.billdetails.BillDetailsPackageItem
import events.FirstBillDialogEvent

sealed class CableBillsUiState {
    /**
     * Payload-free states are singletons, so every use shares one instance.
     */
    object Loading : CableBillsUiState()

    data class Error(val errorResponse: DataEvent<ErrorResponse?>) : CableBillsUiState()

    data class LiveChat(val event: DataEvent<Boolean>) : CableBillsUiState()

    data class FirstBillDialog(val event: FirstBillDialogEvent) : CableBillsUiState()

    data class DcvsBanner(val data: Pair<String, String>) : CableBillsUiState()

    data class MakePayment(val event: DataEvent<String>) : CableBillsUiState()

    object ViewDirectDebitDetails : CableBillsUiState()

    data class ViewBill(val event: DataEvent<String>) : CableBillsUiState()

    /**
     * Data classes compare by payload, so two states with equal contents are equal.
     */
    data class CableBillState(val billState: BillState) : CableBillsUiState()

    /**
     * Holds the same BillState type as CableBillState, but as its own subclass a `when` branch can
     * tell the two apart.
     */
    data class UpdateBillState(val billState: BillState) : CableBillsUiState()

    data class UpdateBillBreakdown(val breakdown: List<BillDetailsPackageItem>) : CableBillsUiState()

    data class BillUnavailable(val billResponseFailed: Boolean) : CableBillsUiState()

    data class BillError(val event: DataEvent<String>) : CableBillsUiState()

    object NoBills : CableBillsUiState()

}
