package com.jalvador.dev.virginmobile.data.enumtype

/**
 * EAP state of a services response (ServicesModel.eap). Only the value its callers name is listed.
 */
enum class MAEapGet(val type: String) {
    Unknown("UNKNOWN");

    companion object {
        private val map = MAEapGet.values().associateBy(MAEapGet::type)
        fun from(type: String) = map[type] ?: MAEapGet.Unknown
    }
}
