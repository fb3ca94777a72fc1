/*
 * Groups a customer's two address lines, county, town and postcode prefix as required non-null
 * strings.
 */
package com.jalvador.converged.model.cable.manageuser.customerdetails

data class CustomerAddress(
    val addressLine1: String,
    val addressLine2: String,
    val county: String,
    val postcodePrefix: String,
    val town: String
)
