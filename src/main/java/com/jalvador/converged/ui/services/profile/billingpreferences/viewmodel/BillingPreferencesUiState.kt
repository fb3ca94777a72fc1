/*
 * Closed set of screen states for billing preferences: two stateless singleton signals and a
 * form-validity flag.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences.viewmodel

sealed class BillingPreferencesUiState {

    object ShowSaveChangesDialog : BillingPreferencesUiState()
    object NavigateToServicesScreen : BillingPreferencesUiState()
    data class ValidForm(val isValid: Boolean) : BillingPreferencesUiState()
}
