/*
 * Response model carrying only the VMData fields and no payload; stateCode defaults to empty and
 * every other field to null.
 */
package com.jalvador.converged.model.mobile.capping

import com.jalvador.converged.model.mobile.common.VMData

open class BlankApiSuccess(
    override var version: String? = null,
    override var stateCode: String = "",
    override var errorID: String? = null,
    override var origin: String? = null,
    override var msisdn: String? = null,
    override var clientIP: String? = null,
    override var token: String? = null,
) : VMData
