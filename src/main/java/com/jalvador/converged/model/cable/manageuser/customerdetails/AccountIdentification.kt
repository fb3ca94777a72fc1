/*
 * Pairs an account number string with an integer site reference, both required at construction.
 */
package com.jalvador.converged.model.cable.manageuser.customerdetails

data class AccountIdentification(
    val accountNumber: String,
    val siteReference: Int
)
