/*
 * Holds an account's arrears, ageing level, current balance and credit flag as a Gson-mapped
 * value.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class AccountBalance(
    @Expose
    val amountInArrears: Double = 0.0,
    @Expose
    val accountAgeingLevel: Int = 0,
    @Expose
    val currentAccountBalance: Double = 0.0,
    @Expose
    val isCurrentAmountInCredit: Boolean = false
)
