/*
 * Response header whose only content is a non-null id string.
 */
package com.jalvador.converged.model.cable.manageuser.mailboxdetails

data class ResponseHeader(
    val id: String
)
