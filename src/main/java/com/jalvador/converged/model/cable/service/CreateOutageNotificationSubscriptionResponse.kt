/*
 * Holds the success payload, which Gson maps from a field named success.
 */
package com.jalvador.converged.model.cable.service

data class CreateOutageNotificationSubscriptionResponse(
        val success: OutageNotificationSuccess
)
