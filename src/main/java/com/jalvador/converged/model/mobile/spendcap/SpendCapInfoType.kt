package com.jalvador.converged.model.mobile.spendcap

/**
 * View types of spend cap information rows.
 */

enum class SpendCapInfoType {
    /**
     * Header view type
     */
    HEADER,

    /**
     * Subheader view type
     */
    SUBHEADER,

    /**
     * Item view type
     */
    ITEM
}
