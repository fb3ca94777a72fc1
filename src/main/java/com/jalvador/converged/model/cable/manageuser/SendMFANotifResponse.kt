/*
 * Holds a SendMFANotificationsResponse one level down, under a property with the same name as its
 * type.
 */
package com.jalvador.converged.model.cable.manageuser

data class SendMFANotifResponse(
        val SendMFANotificationsResponse: SendMFANotificationsResponse
)
