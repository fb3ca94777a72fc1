package com.jalvador.converged.model.mobile.spendcap

/**
 * Item with information of a spend cap.
 */

data class SpendCapInfoItem(
        /**
         * Icon to show
         */
        val icon: Int,

        /**
         * Title to show
         */
        val title: Int,

        /**
         * Subtitle to show
         */
        var subTitle: Int,

        /**
         * URL of the item
         */
        val url: String? = null,

        /**
         * Row type
         */
        val type: Int = 1
) {
    /**
     * State of expansion of the view
     */
    var expanded: Boolean = false;
}
