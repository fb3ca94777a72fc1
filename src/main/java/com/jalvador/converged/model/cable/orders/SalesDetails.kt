/*
 * Serializable sales record with reason code, description, date and representative ID, all
 * nullable strings; the date is kept as an unparsed string.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class SalesDetails : Serializable{
    @Expose var salesReasonCode: String? = null
    @Expose var salesReasonDescription: String? = null
    @Expose var salesDate: String? = null
    @Expose var salesRepresentativeID: String? = null
}
