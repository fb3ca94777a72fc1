/*
 * Carries three optional telephone numbers, each null unless supplied.
 */
package com.jalvador.converged.model.cable.manageuser

data class ExtendedAccountDetails(
    val homeTelephoneNumber: String? = null,
    val businessTelephoneNumber: String? = null,
    val otherTelephoneNumber: String? = null
)
