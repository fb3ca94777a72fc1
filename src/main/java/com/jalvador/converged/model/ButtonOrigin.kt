/*
 * Lists the places a button tap can come from, with no data attached.
 */
package com.jalvador.converged.model

enum class ButtonOrigin {
    BALANCEWARNING,
    BALANCEREACHED,
    MARKETING_BANNER,
    OFFERS,
    UPGRADES,
    FMC_WELCOME
}
