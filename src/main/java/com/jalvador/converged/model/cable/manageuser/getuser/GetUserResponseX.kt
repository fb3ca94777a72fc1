package com.jalvador.converged.model.cable.manageuser.getuser

/**
 * The X suffix keeps this class apart from the outer GetUserResponse in this package.
 */
data class GetUserResponseX(
    val ResponseHeader: ResponseHeader,
    val User: User,
    val vmAccountID: String,
    val vmHouseholdID: String
)
