/*
 * Gson-mapped holder for a message and a transaction type read from JSON; private setters keep
 * other Kotlin code from changing them.
 */
package com.jalvador.converged.model.login.mfa

import com.google.gson.annotations.SerializedName

class AuthenticationData {

    companion object {
        const val TRANSACTION_TYPE_AUTHENTICATION = "AUTHENTICATION"
    }

    @SerializedName(value = "msg")
    var msg: String? = null
        private set

    @SerializedName(value = "transactionType")
    var transactionType: String? = null
        private set

}
