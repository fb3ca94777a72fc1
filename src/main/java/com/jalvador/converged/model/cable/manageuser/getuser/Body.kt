package com.jalvador.converged.model.cable.manageuser.getuser

/**
 * Middle layer of the nesting: GetUserResponse holds Body, which holds GetUserResponseX.
 */
data class Body(
    val GetUserResponse: GetUserResponseX
)
