/*
 * Payload inside Body, pairing the response header with the returned user record.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class UpdateUserResponseX (
    val ResponseHeader: ResponseHeader,
    val User: User
)
