package com.jalvador.converged.model.cable.manageuser

/**
 * Pairs an optional primary contact email with extended account details that must be present.
 */
data class CustomerDetailsMfa(
    val primaryContactEmailAddress: String? = null,
    val extendedAccountDetails: ExtendedAccountDetails
)
