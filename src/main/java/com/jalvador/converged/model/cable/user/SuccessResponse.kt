/*
 * Gson-mapped success body bundling account details, identification, customer details, brand code,
 * per-category product details and a fault list. Every field may be null.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable

class SuccessResponse : Serializable {
    @Expose
    var accountDetails: AccountDetails? = null

    @Expose
    var accountIdentification: AccountIdentification? = null

    @Expose
    var customerDetails: CustomerDetails? = null

    @Expose
    var brandCode: String? = null

    @Expose
    var productDetails: List<ProductDetails>? = null

    @Expose
    var fault: List<Fault>? = null
}
