/*
 * Inner payload with header, user record, account ID and household ID; ResponseHeader has no
 * annotation, so Gson's default naming reads that exact key.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

import com.google.gson.annotations.SerializedName

data class GetUserResponseX(
    val ResponseHeader: ResponseHeader,
    @SerializedName("User") val user: User,
    val vmAccountID: String,
    val vmHouseholdID: String
)
