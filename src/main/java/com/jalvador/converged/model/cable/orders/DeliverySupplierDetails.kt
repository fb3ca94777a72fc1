/*
 * Gson-exposed delivery supplier record with an order reference, an organisation name and a
 * comment line.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class DeliverySupplierDetails {

    @Expose
    var orderReference: String? = null

    @Expose
    var organisationName: String? = null

    @Expose
    var commentLine: String? = null
}
