/*
 * Pairs a payment status with remaining and additional amounts, both zero by default.
 */
package com.jalvador.converged.model.cable.bill

data class BillPaymentStatus(
    val status: BillResponse.BILL_PAYMENT_STATUS,
    val remainingAmount: Double = 0.0,
    val additionalAmount: Double = 0.0
)
