/*
 * Lists the five balance states a notification can be in, from none to reached.
 */
package com.jalvador.converged.ui.notifications

enum class BalanceType {
    NONE,
    WARNING,
    REACHED,
    WARNING_NO_CARD,
    WARNING_CARD_EXPIRED
}
