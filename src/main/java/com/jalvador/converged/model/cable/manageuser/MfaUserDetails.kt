/*
 * Holds only the user ID string, which MfaUser references as vmUserDetails.
 */
package com.jalvador.converged.model.cable.manageuser

data class MfaUserDetails(val vmUserID: String)
