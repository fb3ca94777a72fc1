package com.jalvador.converged.model.mobile.spendcap

import com.jalvador.converged.model.mobile.common.VMData

/**
 * Response with information of a customer.
 */

open class CustomerInfoResponse : VMData {

    /**
     * Customer address
     */
    var customerAddress: AddressCustomerInfo? = null

    /**
     * Customer contact data
     */
    var customerContact: CustomerContactInfo? = null

    /**
     * Customer e-mail address
     */
    var customerEmailAddress: String? = null

    /**
     * IP of the client
     */
    override var clientIP: String? = null

    /**
     * Error ID
     */
    override var errorID: String? = null

    /**
     * Mobile number
     */
    override var msisdn: String? = null

    /**
     * Origin
     */
    override var origin: String? = null

    /**
     * State code
     */
    override var stateCode: String = ""

    /**
     * Token
     */
    override var token: String? = null

    /**
     * Version
     */
    override var version: String? = null
}
