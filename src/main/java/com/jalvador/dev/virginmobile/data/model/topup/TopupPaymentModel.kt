/*
 * Holds the shared VMDataModel fields plus a newBalance string that defaults to empty; the class
 * is open, and every property is mutable.
 */
package com.jalvador.dev.virginmobile.data.model.topup

import com.jalvador.dev.virginmobile.data.model.VMDataModel

open class TopupPaymentModel(
        override var version: String? = null,
        override var stateCode: String = "",
        override var errorID: String? = null,
        override var origin: String? = null,
        override var msisdn: String? = null,
        override var clientIP: String? = null,
        override var token: String? = null,
        var newBalance: String = ""
) : VMDataModel
