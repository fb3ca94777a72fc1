/*
 * Carries one vmUserID string, which is the only data this notification request holds.
 */
package com.jalvador.converged.model.cable.manageuser

data class SendMFANotificationsRequest(
        val vmUserID: String
)
