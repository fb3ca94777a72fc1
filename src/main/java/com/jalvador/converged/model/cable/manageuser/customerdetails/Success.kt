/*
 * The success payload of the response, which carries the customer details object.
 */
package com.jalvador.converged.model.cable.manageuser.customerdetails

data class Success(
    val customerDetails: CustomerDetails
)
