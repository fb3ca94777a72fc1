package com.jalvador.converged.model.cable.manageuser.getuser

/**
 * Outer wrapper, with the payload two levels down at Body.GetUserResponse.
 */
data class GetUserResponse(
    val Body: Body
)
