/*
 * Payments on a statement, held only as a total amount.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class PaymentList(
        @Expose
        val amount: Amount = Amount())
