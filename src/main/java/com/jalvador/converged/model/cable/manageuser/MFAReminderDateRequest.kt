/*
 * Pairs a user ID with a reminder date, with both kept as plain strings.
 */
package com.jalvador.converged.model.cable.manageuser

data class MFAReminderDateRequest(
        val vmUserID: String,
        val vmMFAReminderDate: String
)
