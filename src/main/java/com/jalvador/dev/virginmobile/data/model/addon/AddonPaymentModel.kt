/*
 * Holds an add-on payment response: only the shared response fields, overriding the properties
 * declared by VMDataModel, with no payload of its own.
 */
package com.jalvador.dev.virginmobile.data.model.addon

import com.jalvador.dev.virginmobile.data.model.VMDataModel

open class AddonPaymentModel(
    version: String? = null,
    stateCode: String = String(),
    errorID: String? = null,
    origin: String? = null,
    msisdn: String? = null,
    clientIP: String? = null,
    token: String? = null
) : VMDataModel {

    override var version: String? = null
    override var stateCode: String = String()
    override var errorID: String? = null
    override var origin: String? = null
    override var msisdn: String? = null
    override var clientIP: String? = null
    override var token: String? = null

    /**
     * Copies each constructor argument over the body defaults; if none is passed, stateCode stays
     * an empty string and the rest stay null.
     */
    init {
        this.version = version
        this.stateCode = stateCode
        this.errorID = errorID
        this.origin = origin
        this.msisdn = msisdn
        this.clientIP = clientIP
        this.token = token
    }
}
