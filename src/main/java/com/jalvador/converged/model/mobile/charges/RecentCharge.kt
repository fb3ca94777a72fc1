/*
 * One charge record from the callDetails list: sequence, category, start time and other number are
 * declared non-null strings, while service type, charge total and volume details are nullable.
 */
package com.jalvador.converged.model.mobile.charges

import com.google.gson.annotations.SerializedName

data class RecentCharge(
    @SerializedName("cdrSeq")
    val cdrSeq: String,
    @SerializedName("serviceCategory")
    val serviceCategory: String,
    @SerializedName("serviceType")
    val serviceType: ServiceType?,
    @SerializedName("totalChargeInfo")
    val totalChargeInfo: TotalChargeInfo?,
    @SerializedName("volumeInfo")
    val volumeInfo: VolumeInfo?,
    @SerializedName("startTime")
    val startTime: String,
    @SerializedName("otherNumber")
    val otherNumber: String
)
