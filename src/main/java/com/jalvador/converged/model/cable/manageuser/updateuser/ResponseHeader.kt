/*
 * Holds the identifier string returned in the update-user response header.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class ResponseHeader (
    val id: String
)
