/*
 * Outer wrapper whose single GetUserResponse property holds the MfaGetUserResponse payload.
 */
package com.jalvador.converged.model.cable.manageuser

data class GetUserResponse(
        val GetUserResponse: MfaGetUserResponse
)
