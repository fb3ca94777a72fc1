/*
 * Gson wrapper that reads the JSON offers array into NotificationJson entries, and the list may be
 * null.
 */
package com.jalvador.converged.model

import com.google.gson.annotations.SerializedName

data class NotificationResponseJson(@SerializedName("offers") val offers: List<NotificationJson>?)
