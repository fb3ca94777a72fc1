package com.jalvador.converged.model.cable.manageuser

/**
 * Holds a single non-null href string for an account.
 */
data class Account(
    val href: String
)
