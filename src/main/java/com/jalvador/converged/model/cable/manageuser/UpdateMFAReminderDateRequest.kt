/*
 * Wraps an MFAReminderDateRequest under a property named UpdateMFAReminderDateRequest, the same
 * name as the enclosing class.
 */
package com.jalvador.converged.model.cable.manageuser

data class UpdateMFAReminderDateRequest(
        val UpdateMFAReminderDateRequest: MFAReminderDateRequest
)
