/*
 * Wraps a single CustomerDetailsMfa value under the customerDetails property.
 */
package com.jalvador.converged.model.cable.manageuser

data class SuccessCustomerDetails(
        val customerDetails: CustomerDetailsMfa
)
