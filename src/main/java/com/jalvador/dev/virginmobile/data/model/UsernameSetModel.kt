/*
 * Holds the seven VMDataModel fields and nothing more; every property is mutable and starts null,
 * apart from stateCode, which starts empty.
 */
package com.jalvador.dev.virginmobile.data.model

open class UsernameSetModel(

        override var version: String? = null,
        override var stateCode: String = "",
        override var errorID: String? = null,
        override var origin: String? = null,
        override var msisdn: String? = null,
        override var clientIP: String? = null,
        override var token: String? = null
) : VMDataModel
