/*
 * Names a request by id and source strings, and both GetUserRequest and GetUserRequestX embed it.
 */
package com.jalvador.converged.model.cable.manageuser

data class RequestHeader(
    val id: String,
    val source: String
)
