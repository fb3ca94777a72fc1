/*
 * Gson-mapped description text for the tv, broadband and phone tabs, each defaulting to empty.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class DcvsTabsDescription (
    @SerializedName("tv")
    var tv: String ="",
    @SerializedName("broadband")
    var broadband: String ="",
    @SerializedName("phone")
    var phone: String =""
)
