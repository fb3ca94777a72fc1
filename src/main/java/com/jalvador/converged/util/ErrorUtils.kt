/*
 * Extension members that read values from an ErrorResponse. They cover the msisdn in its data,
 * whether its response code marks an N4 error, an "EC:" error id, and a SOAP fault code nested in
 * the data JSON.
 */
package com.jalvador.converged.util

import com.jalvador.converged.model.ErrorResponse

val ErrorResponse.msisdn: String?
    get() {
        return if (this.data?.has("msisdn") == true) {
            this.data?.getString("msisdn")
        } else {
            null
        }
    }

val ErrorResponse.isN4Error: Boolean
    get() {
        return when {
            responseCode == null -> false
            // N4 means a code outside 400..599, so 200 or 302 give true and 404 gives false.
            responseCode!!.toInt() !in 400..599 -> true
            else -> false
        }
    }

fun ErrorResponse.printErrorCode(): String? {
    return errorId?.let { "EC:$it" }
}

fun ErrorResponse.getMailboxErrorFaultCode(): String? {
    // Only a null data short-circuits here. The lookup path is Body, Fault, detail,
    // SOAPFaultMessage, Fault, then faultcode.
    val faultObject = data?.getJSONObject("Body")?.getJSONObject("Fault")
    val errorCode = faultObject?.getJSONObject("detail")?.getJSONObject("SOAPFaultMessage")?.getJSONObject("Fault")
    return errorCode?.getString("faultcode")
}
