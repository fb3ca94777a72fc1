/*
 * Gson model for one entry of the offers list, with each JSON key bound by @SerializedName, such
 * as reappear_after_days read into reappearAfterDays.
 */
package com.jalvador.converged.model

import com.google.gson.annotations.SerializedName

data class NotificationJson(@SerializedName("name") val name: String? = null,
                            @SerializedName("dismissable") val dismissable: Boolean = false,
                            @SerializedName("url") val url: String? = null,
                            @SerializedName("reappear_after_days") val reappearAfterDays: Int = 0)
