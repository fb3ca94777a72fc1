/*
 * A sealed hierarchy of main-activity states: the data classes carry an event, balance or flag for
 * the view, while the singleton objects signal sign-out or navigation without data.
 */
package com.jalvador.converged.ui.mainactivity

import events.FirstBillDialogEvent
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.mobile.balance.Balance

sealed class MainActivityUiState {
    data class RemoveBillMenu(val event: FirstBillDialogEvent) : MainActivityUiState()
    data class UpdateBottomNav(val event: DataEvent<Int>) : MainActivityUiState()
    data class UpdateMobileBottomNavBar(val event: Balance) : MainActivityUiState()
    data class InternalNotificationsStatus(val status: Boolean) : MainActivityUiState()
    /**
     * Its DataEvent wraps Unit, so this state carries no count value of its own.
     */
    data class InternalNotificationsUpdateCount(val event: DataEvent<Unit>) : MainActivityUiState()
    /** Cable sign-out destinations, picked by the view model's MFA check. */
    object SignoutMfaCable : MainActivityUiState()
    object SignoutMfaMobile : MainActivityUiState()
    object NavigateToStartDestination : MainActivityUiState()

}
