/*
 * Gson wrapper reading the statement payload from the GetCustomerValueStatementResponse JSON key.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class CustomerValueStatementResponse(
    @SerializedName("GetCustomerValueStatementResponse")
    val response: CustomerValueStatementResponseSuccess
)
