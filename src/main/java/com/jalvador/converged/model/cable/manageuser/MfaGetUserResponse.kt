/*
 * Get-user payload that gives account and household IDs plus the MfaUser with details and
 * preferences.
 */
package com.jalvador.converged.model.cable.manageuser

data class MfaGetUserResponse(
        val vmAccountID: String,
        val vmHouseholdID: String,
        val user: MfaUser
)
