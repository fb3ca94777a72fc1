/*
 * Wraps the update-user response payload, one level inside UpdateUserResponse.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class Body (
    val UpdateUserResponse: UpdateUserResponseX
)
