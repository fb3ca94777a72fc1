/*
 * Top-up reply that fills VMData's shared properties and adds the resulting balance, kept as a
 * string that defaults to empty.
 */
package com.jalvador.converged.model.mobile.topup

import com.jalvador.converged.model.mobile.common.VMData

open class TopUpResponse(
    override var version: String? = null,
    override var stateCode: String = "",
    override var errorID: String? = null,
    override var origin: String? = null,
    override var msisdn: String? = null,
    override var clientIP: String? = null,
    override var token: String? = null,
    var newBalance: String = ""
) : VMData
