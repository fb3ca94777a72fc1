/*
 * Wraps the create subscription request under a key matching its property name.
 */
package com.jalvador.converged.model.cable.service

data class SMSUpdatesRequest(
    val CreateOutageNotificationSubscriptionRequest: CreateOutageNotificationSubscriptionRequest
)
