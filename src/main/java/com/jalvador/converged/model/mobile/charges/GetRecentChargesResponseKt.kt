/*
 * Strips the chargeable and non-chargeable tags from a service type name, ignoring case, in a
 * class with a fixed JVM name.
 */
@file:JvmName("GetRecentChargesResponseKt")

package com.jalvador.converged.model.mobile.charges

fun ServiceType.getServiceTypeName(): String {
    // "SMS (Chargeable)" becomes "SMS ", keeping the space before the tag.
    return serviceTypeName.replace(NON_CHARGEABLE, "", true).replace(CHARGEABLE, "", true)
}

const val CHARGEABLE = "(Chargeable)"
const val NON_CHARGEABLE = "(Non Chargeable)"
