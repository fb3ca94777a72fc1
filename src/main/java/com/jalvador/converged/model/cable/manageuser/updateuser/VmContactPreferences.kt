/*
 * Contact email, marketing preferences, and an unverified email with its date, all held as plain
 * strings.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class VmContactPreferences (
    val vmContactEmailAddress: String,
    val vmMarketingPreferences: String,
    val vmUnverifiedContactEmailAddress: String,
    val vmUnverifiedContactEmailAddressDate: String
)
