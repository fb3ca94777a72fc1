package com.jalvador.converged.model.cable.manageuser.customerdetails

/**
 * Outermost wrapper; its single property shares the class's name and holds
 * GetCustomerDetailsResponseX.
 */
data class GetCustomerDetailsResponse(
    val GetCustomerDetailsResponse: GetCustomerDetailsResponseX
)
