/*
 * Request model holding only a RequestHeader, without the account and user IDs that GetUserRequest
 * adds.
 */
package com.jalvador.converged.model.cable.manageuser

data class GetUserRequestX(
    val RequestHeader: RequestHeader
)
