package com.jalvador.dev.virginmobile.data.model

import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode
import io.realm.RealmModel

/**
 Common fields shared by the response models.
 */
interface VMDataModel : RealmModel {
    /**
     * Derived from stateCode rather than stored separately, so both always agree: the state code
     * mapped through MAStateCode.from.
     */
    val state: MAStateCode
        get() = MAStateCode.from(stateCode)
    var stateCode: String
    var errorID: String?
    var msisdn: String?
    var version: String?
    var token: String?
    var origin: String?
    var clientIP: String?
}
