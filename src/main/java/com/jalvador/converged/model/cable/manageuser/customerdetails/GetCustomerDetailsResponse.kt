package com.jalvador.converged.model.cable.manageuser.customerdetails

import com.google.gson.annotations.SerializedName

/**
 * Outermost wrapper; its single property, serialized under the class's name, holds
 * GetCustomerDetailsResponseX.
 */
data class GetCustomerDetailsResponse(
    @SerializedName("GetCustomerDetailsResponse") val getCustomerDetailsResponse: GetCustomerDetailsResponseX
)
