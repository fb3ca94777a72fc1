/*
 * Gson reads the top-level JSON key "GetCustomerDetailsResponse" into a
 * GetCustomerDetailsResponseMain.
 */
package com.jalvador.converged.model.cable.manageuser

import com.google.gson.annotations.SerializedName

data class GetCustomerDetailsResponse(
    @SerializedName("GetCustomerDetailsResponse")
    val getCustomerDetailsResponse: GetCustomerDetailsResponseMain
)
