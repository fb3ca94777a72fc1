package com.jalvador.converged.ui.fmc.offers

/**
 * The offer stack an offer belongs to; selects which dismissal date and app-open counter
 * are reset when the offer is dismissed, and which offer list may start over.
 */
enum class FmcXsusStackState {
    /**
     * Dismissals restart the unsuffixed dismissal date and app-open counter.
     */
    ONE_STACK,
    STACK1,
    STACK2
}
