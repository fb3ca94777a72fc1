/*
 * Holds the shared VMDataModel fields plus card details for a top-up: a card token, its digits and
 * a CVV length that defaults to 0.
 */
package com.jalvador.dev.virginmobile.data.model.topup

import com.jalvador.dev.virginmobile.data.model.VMDataModel

open class TopupInfoModel(
        override var version: String? = null,
        override var stateCode: String = "",
        override var errorID: String? = null,
        override var origin: String? = null,
        override var msisdn: String? = null,
        override var clientIP: String? = null,
        override var token: String? = null,
        var cardToken: String = "",
        var cardDigits: String = "",
        var cvvLength: Int = 0

) : VMDataModel
