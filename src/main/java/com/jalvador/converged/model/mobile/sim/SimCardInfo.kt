/*
 * Gson-mapped element of the simCardInfo list giving one SIM's status and type, either of which
 * may be null.
 */
package com.jalvador.converged.model.mobile.sim

import com.google.gson.annotations.SerializedName

data class SimCardInfo(
    @SerializedName(value = "simStatus")
    val simStatus: String?,
    @SerializedName(value = "simType")
    val simType: String?
)
