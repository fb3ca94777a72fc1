/*
 * One usage summary entry, a name paired with a string value.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class ServiceUsage(
    @SerializedName("name") val name: String,
    @SerializedName("value") val value: String
)
