/*
 * Request payload pairing a RequestHeader with the new reminder date, kept as a plain string.
 */
package com.jalvador.converged.model.cable.manageuser.mfareminderdate

import com.jalvador.converged.model.cable.manageuser.RequestHeader

data class UpdateMFAReminderDateRequest(
    val RequestHeader: RequestHeader,
    val vmMFAReminderDate: String,
)
