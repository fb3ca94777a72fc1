/*
 * MFA status and reminder date; only the date is declared nullable, as an unparsed string.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

data class VmMFAPreference(
    val vmMFAStatus: String,
    val vmMFAReminderDate: String?
)
