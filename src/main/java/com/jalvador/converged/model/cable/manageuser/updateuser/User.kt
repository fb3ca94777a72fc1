/*
 * Returned user record; parental control details are typed Any, leaving their structure
 * unconstrained.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class User (
    val vmContactPreferences: VmContactPreferences,
    val vmParentalControlDetails: Any,
    val vmSecurityProfile: VmSecurityProfile,
    val vmUserDetails: VmUserDetails
)
