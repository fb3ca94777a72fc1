/*
 * Contact email, mobile number and marketing preference, each kept as a plain string.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

data class VmContactPreferences(
    val vmContactEmailAddress: String,
    val vmContactMobileNumber: String,
    val vmMarketingPreferences: String
)
