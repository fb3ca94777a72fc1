/*
 * Wraps an outage notification so Gson serializes it under the outageNotification key.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.SerializedName

data class CreateOutageNotificationSubscriptionRequest(
        @SerializedName("outageNotification") val outageNotification: OutageNotification
)
