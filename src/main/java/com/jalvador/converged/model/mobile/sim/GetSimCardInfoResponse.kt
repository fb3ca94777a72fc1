/*
 * Gson-mapped response wrapping the simCardInfo JSON array; the list is nullable, so readers must
 * handle it being absent.
 */
package com.jalvador.converged.model.mobile.sim

import com.google.gson.annotations.SerializedName

data class GetSimCardInfoResponse(
    @SerializedName(value = "simCardInfo")
    val simCardInfo: List<SimCardInfo>?
)
