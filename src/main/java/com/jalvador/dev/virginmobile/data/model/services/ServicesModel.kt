package com.jalvador.dev.virginmobile.data.model.services

import com.jalvador.dev.virginmobile.data.enumtype.MAEapGet
import com.jalvador.dev.virginmobile.data.model.VMDataModel

 /**
  * eapEnum follows eap, also when it is set after construction. A null eap is resolved through
  * MAEapGet.Unknown's type instead of failing.
  */
 open class ServicesModel (
    override var version   : String? = null,
    override var stateCode : String = "",
    override var errorID   : String? = null,
    override var origin    : String? = null,
    override var msisdn    : String? = null,
    override var clientIP  : String? = null,
    override var token     : String? = null,
    var wifiCalling        : Boolean = false,
    var eap                : String? = null
) : VMDataModel {

    // Resolved from eap on each read; no backing field, so not persisted.
    val eapEnum: MAEapGet get() = MAEapGet.from(eap ?: MAEapGet.Unknown.type)
}
