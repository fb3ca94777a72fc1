/*
 * The middle layer of the customer details response, which only wraps the success payload.
 */
package com.jalvador.converged.model.cable.manageuser.customerdetails

data class GetCustomerDetailsResponseX(
    val success: Success
)
