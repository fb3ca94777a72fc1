package com.jalvador.converged.util

import android.content.Context
import android.text.TextUtils

import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.MASubscriber

/**
 * An empty or blank username falls back to the msisdn; if both are null the result is "".
 */
fun MASubscriber.displayableName(): String {
    val msisdn = msisdn ?: ""
    val username = username ?: ""
    return username.ifBlank {
        msisdn
    }
}

/**
 * Keeps only the last three msisdn characters when no username is set, e.g. "07700900123" gives
 * "...123".
 */
fun MASubscriber.displayableShortName(): String {
    val msisdn = msisdn ?: ""
    val username = username ?: ""
    return username.ifBlank {
        if (msisdn.length >= 3) {
            val lastChars = msisdn.substring(msisdn.length - 3, msisdn.length)
            "...$lastChars"
        } else {
            msisdn
        }
    }
}

/**
 * True for any non-null username, even a blank one.
 */
fun MASubscriber.isUsernameDisplayable() = username != null

fun String.phoneNumberFormat(): String {
    val phone = this
    if (this.length > 10) {
        phone.replace(" ", "")
        if (TextUtils.isDigitsOnly(phone)) {
            return StringBuilder(phone).insert(5, " ").toString()
        }
    }
    return phone
}

fun Balance.displayableName(authedMsisdn: String, context: Context): String {
    val msisdn = msisdn ?: ""
    val username = username ?: ""
    return username.ifBlank {
        msisdn
    }
}

fun Balance.displayableShortName(): String {
    val msisdn = msisdn ?: ""
    val username = username ?: ""
    return username.ifBlank {
        if (msisdn.length >= 3) {
            val lastChars = msisdn.substring(msisdn.length - 3, msisdn.length)
            "...$lastChars"
        } else {
            msisdn
        }
    }
}

/**
 * Divides a yearly figure by 12 with no rounding, e.g. 120 gives 10.0 and 100 gives 8.333333.
 */
fun Int.calculateMonthlyCost(): Float {
    return this.toFloat() / 12
}
