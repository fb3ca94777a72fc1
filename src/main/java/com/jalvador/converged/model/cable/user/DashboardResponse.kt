/*
 * Gson-mapped dashboard reply that carries a failure body or a success body, plus a check for
 * disconnected accounts.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.Locale

class DashboardResponse : Serializable {
    @Expose
    var failure: FailureResponse? = null

    @Expose
    var success: SuccessResponse? = null

    /**
     * True only when the success body's status code, uppercased, equals F; a null anywhere along
     * the chain gives false.
     */
    val isDisconnectedCustomer: Boolean
        get() {
            return success
                ?.accountDetails
                ?.statusCode?.uppercase(Locale.ROOT) == DISCONNECTED_STATUS_CODE
        }

    companion object {
        private const val DISCONNECTED_STATUS_CODE = "F"
    }
}
