/*
 * Pairs the notifications response with a Success value, and Success itself declares no fields.
 */
package com.jalvador.converged.model.cable.manageuser

data class SendMFANotificationsResponse(
        val success: Success
)
