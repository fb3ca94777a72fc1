/*
 * Service type ID and its name; the name may carry chargeable tags, which getServiceTypeName
 * removes.
 */
package com.jalvador.converged.model.mobile.charges

import com.google.gson.annotations.SerializedName

data class ServiceType(
    @SerializedName("serviceTypeID")
    val serviceTypeID: String,
    @SerializedName("serviceTypeName")
    val serviceTypeName: String
)
