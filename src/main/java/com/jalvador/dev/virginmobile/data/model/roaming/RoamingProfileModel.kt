package com.jalvador.dev.virginmobile.data.model.roaming

import com.jalvador.dev.virginmobile.data.enumtype.MARoamingGet
import com.jalvador.dev.virginmobile.data.model.VMDataModel
import io.realm.annotations.Ignore

/**
 * Setting roamingFlag after construction leaves roamingFlagEnum unchanged. A null flag is resolved
 * through MARoamingGet.Unknown's type rather than failing.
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

    // Resolved once from roamingFlag at construction; not persisted.
    @Ignore
    val roamingFlagEnum: MARoamingGet = MARoamingGet.from(roamingFlag ?: MARoamingGet.Unknown.type)
}
