/*
 * Card token, card digits and expected CVV length, plus the common request fields VMData requires;
 * stateCode and the card fields default to empty strings and cvvLength to zero.
 */
package com.jalvador.converged.model.mobile.cardinfo

import com.jalvador.converged.model.mobile.common.VMData

open class CardInfo(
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
) : VMData
