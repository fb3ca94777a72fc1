package com.jalvador.converged.model.mobile.spendcap

/**
 * Origin of a spend cap request.
 */

enum class GetSpendCapOrigin {
    /**
     * Mobile home
     */
    MOBILE_HOME,

    /**
     * Controls
     */
    CONTROLS
}
