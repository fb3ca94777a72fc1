/*
 * Pairs a plan type string with its display text.
 */
package com.jalvador.converged.model.mobile.config

data class PaygPlanCopy(
    val type: String,
    val text: String,
)
