/*
 * Wraps the create subscription response under a key matching its property name.
 */
package com.jalvador.converged.model.cable.service

data class SMSUpdatesResponse(
    val CreateOutageNotificationSubscriptionResponse:
    CreateOutageNotificationSubscriptionResponse
)
