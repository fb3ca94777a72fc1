/*
 * Holds one Gson-mapped service entry: a service type string, its slot assignments and its usage
 * summary entries.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class ProductType (
    @SerializedName("serviceType") val serviceType: String,
    @SerializedName("slotDirectives") val slotDirectives: List<Slot> = emptyList(),
    @SerializedName("serviceUsageSummary") val serviceUsageSummary: List<ServiceUsage>
)
