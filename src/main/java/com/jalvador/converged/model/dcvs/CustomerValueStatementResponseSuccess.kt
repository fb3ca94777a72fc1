/*
 * Inner wrapper whose success key carries the CustomerValueStatement itself.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class CustomerValueStatementResponseSuccess(
    @SerializedName("success")
    val success: CustomerValueStatement
)
