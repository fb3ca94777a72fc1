/*
 * Carries the same envelope fields as SpendCapModel but no cap or notification lists. Every
 * argument has a default, and only stateCode is non-null, defaulting to an empty string.
 */
package com.jalvador.dev.virginmobile.data.model.capping

import com.jalvador.dev.virginmobile.data.model.VMDataModel

open class SpendCapSuccessModel(
    version: String? = null,
    stateCode: String = "",
    errorID: String? = null,
    origin: String? = null,
    msisdn: String? = null,
    clientIP: String? = null,
    token: String? = null
) : VMDataModel {

    override var version: String? = version

    override var stateCode: String = stateCode

    override var errorID: String? = errorID

    override var origin: String? = origin

    override var msisdn: String? = msisdn

    override var clientIP: String? = clientIP

    override var token: String? = token
}
