package com.jalvador.converged.model.cable.manageuser

/**
 * With no SerializedName, Gson expects the JSON key "success" for this field.
 */
data class GetCustomerDetailsResponseMain(
    val success: SuccessCustomerDetails
)
