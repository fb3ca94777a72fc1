package com.jalvador.converged.ui.bills.mobile.model

/**
 * Defines how the mobile bill due date is displayed
 */
enum class DueDateDisplayState {
    DIRECT_DEBIT, PAYMENT, NONE
}
