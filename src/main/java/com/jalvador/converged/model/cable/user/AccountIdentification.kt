/*
 * Gson-mapped identifiers of one account: an account number, a numeric site reference and a
 * household id.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable

class AccountIdentification : Serializable {
    @Expose
    var accountNumber: String? = null

    @Expose
    var siteReference: Long = 0

    @Expose
    var houseHoldID: String? = null
}
