/*
 * Gson request body carrying msisdn, clientIP and the bill medium data, which it writes under the
 * "BillMedium" key.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences.model

import com.google.gson.annotations.SerializedName

data class BillMediumRequestBody(
        var msisdn: String,
        var clientIP: String,
        @SerializedName("BillMedium") var billMediumData: BillMediumRequestData)
