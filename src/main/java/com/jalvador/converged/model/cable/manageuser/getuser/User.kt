/*
 * Groups the user's contact, MFA, security and detail sections; vmParentalControlDetails is typed
 * Any, so Gson leaves it as untyped maps, lists or primitives.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

data class User(
    val vmContactPreferences: VmContactPreferences,
    val vmMFAPreference: VmMFAPreference,
    val vmParentalControlDetails: Any,
    val vmSecurityProfile: VmSecurityProfile,
    val vmUserDetails: VmUserDetails
)
