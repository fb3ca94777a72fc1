/*
 * Carries a nullable get-user response, a trust level string and the GetUserRequestOrigin value
 * naming where the request started.
 */
package com.jalvador.converged.model.cable.manageuser

import com.jalvador.converged.model.cable.manageuser.getuser.GetUserResponseX

data class GetUserHolder(
    val mfaGetUserResponse: GetUserResponseX?,
    val trustLevel: String,
    val getUserRequestOrigin: GetUserRequestOrigin
)
