package com.jalvador.dev.virginmobile.data.model.roaming

import com.jalvador.dev.virginmobile.data.enumtype.MARoamingGet
import com.jalvador.dev.virginmobile.data.model.VMDataModel

/**
 * roamingFlagEnum follows roamingFlag, also when it is set after construction. A null flag is
 * resolved through MARoamingGet.Unknown's type rather than failing.
 */
open class RoamingProfileModel (
    override var version  : String? = null,
    override var stateCode: String = "",
    override var errorID: String? = null,
    override var origin  : String? = null,
    override var msisdn  : String? = null,
    override var clientIP: String? = null,
    override var token   : String? = null,
    private var roamingFlag: String? = null,
    var roamingType      : String? = ""
) : VMDataModel {

    // Resolved from roamingFlag on each read; no backing field, so not persisted.
    val roamingFlagEnum: MARoamingGet get() = MARoamingGet.from(roamingFlag ?: MARoamingGet.Unknown.type)
}
