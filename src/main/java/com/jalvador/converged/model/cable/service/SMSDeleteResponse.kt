/*
 * The capitalized property name serves as the JSON key; the delete reply reuses the create
 * response type.
 */
package com.jalvador.converged.model.cable.service

data class SMSDeleteResponse(
    val DeleteOutageNotificationSubscriptionResponse:
    CreateOutageNotificationSubscriptionResponse
)
