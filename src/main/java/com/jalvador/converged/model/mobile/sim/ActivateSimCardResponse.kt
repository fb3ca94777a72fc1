/*
 * Gson-mapped SIM activation response whose only content is the errorID field read from the JSON.
 */
package com.jalvador.converged.model.mobile.sim

import com.google.gson.annotations.SerializedName

data class ActivateSimCardResponse(
    @SerializedName(value = "errorID")
    val errorID: String
)
