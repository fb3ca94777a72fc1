/*
 * Lists the three places a get-user request can come from, stored in GetUserHolder.
 */
package com.jalvador.converged.model.cable.manageuser

enum class GetUserRequestOrigin {
    MainActivity,
    CableHomeFragment,
    TwoFactorVerificationFragment
}
