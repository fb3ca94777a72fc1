/*
 * Payment state of a mobile bill: paid, due or overdue.
 */
package com.jalvador.converged.ui.bills.mobile.model

enum class PaymentStatus {
    PAID, DUE, OVERDUE;
}
