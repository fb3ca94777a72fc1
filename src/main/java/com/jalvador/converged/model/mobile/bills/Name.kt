/*
 * Gson-mapped person name in which only the middle name may be null.
 */
package com.jalvador.converged.model.mobile.bills

import com.google.gson.annotations.SerializedName

data class Name(
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("middleName")
    val middleName: String?,
    @SerializedName("lastName")
    val lastName: String
)
