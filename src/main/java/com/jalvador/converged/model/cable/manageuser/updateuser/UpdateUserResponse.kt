/*
 * Outermost update-user response type; its Body field holds the nested payload.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class UpdateUserResponse (
    val Body: Body
)
