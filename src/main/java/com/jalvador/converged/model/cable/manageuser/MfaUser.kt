/*
 * Groups a user's details and MFA preference as the user part of MfaGetUserResponse.
 */
package com.jalvador.converged.model.cable.manageuser

data class MfaUser(
    val vmUserDetails: MfaUserDetails,
    val vmMFAPreference: MfaPreference
)
