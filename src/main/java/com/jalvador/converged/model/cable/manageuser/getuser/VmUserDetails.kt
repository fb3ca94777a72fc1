/*
 * Immutable record of a user's names, type, IDs and view fields; password is typed Any, so it
 * accepts any value.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

data class VmUserDetails(
    val FirstName: String,
    val LastName: String,
    val password: Any,
    val userType: String,
    val vmBillingServicesView: String,
    val vmOIMProfileStatus: String,
    val vmPackageView: String,
    val vmSSOLoginID: String,
    val vmUserID: String
)
