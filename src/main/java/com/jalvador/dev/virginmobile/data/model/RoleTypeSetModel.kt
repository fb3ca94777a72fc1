/*
 * Carries only the seven shared VMDataModel fields, all mutable; each defaults to null except
 * stateCode, which starts as an empty string.
 */
package com.jalvador.dev.virginmobile.data.model

open class RoleTypeSetModel(

        override var version: String? = null,
        override var stateCode: String = "",
        override var errorID: String? = null,
        override var origin: String? = null,
        override var msisdn: String? = null,
        override var clientIP: String? = null,
        override var token: String? = null
) : VMDataModel
