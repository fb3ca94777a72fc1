/*
 * Immutable set of user name, type, status and ID strings, with password typed Any.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class VmUserDetails(val FirstName: String, val LastName: String, val password: Any, val userType: String, val vmBillingServicesView: String, val vmOIMProfileStatus: String, val vmPackageView: String, val vmSSOLoginID: String, val vmUserID: String)
