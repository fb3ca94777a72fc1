/*
 * Closed set of states for the account picker: three states carry a BalanceHolder for different
 * plan situations, and one marks expired mobile authentication.
 */
package com.jalvador.converged.ui.accountpicker

import com.jalvador.converged.model.mobile.balance.BalanceHolder

sealed class AccountPickerViewState {

    data class SingleMobileAccount(val data: BalanceHolder) : AccountPickerViewState()
    data class FamilyPlanPrimaryUser(val data: BalanceHolder) : AccountPickerViewState()
    data class NonFamilyPlanPrimaryUser(val data: BalanceHolder) : AccountPickerViewState()
    object MobileAuthExpired : AccountPickerViewState()
}
