/*
 * Realm-stored contract dates kept as dd/MM/yyyy strings, with getters that reformat them for
 * display and return an empty string when a date is blank.
 */
package com.jalvador.converged.model.mobile.balance

import android.annotation.SuppressLint
import io.realm.RealmModel
import java.text.SimpleDateFormat

open class ContractDetails(
    var nextUpgradeDate: String = "",
    var startDate: String = "",
    var term: String = ""
) : RealmModel {

    @get:SuppressLint("SimpleDateFormat")
    val nextUpgrade: String
        get() {
            if (nextUpgradeDate.isNotBlank()) {
                // The output has a two-digit day, a short month name in the default locale and a
                // four-digit year; text that does not parse makes parse throw ParseException.
                val stringToConvert = SimpleDateFormat("dd/MM/yyyy").parse(nextUpgradeDate)
                return SimpleDateFormat("dd MMM yyyy").format(stringToConvert)
            }
            return ""
        }

    @get:SuppressLint("SimpleDateFormat")
    val start: String
        get() {
            if (startDate.isNotBlank()) {
                // Applies the same conversion as nextUpgrade to startDate.
                val stringToConvert = SimpleDateFormat("dd/MM/yyyy").parse(startDate)
                return SimpleDateFormat("dd MMM yyyy").format(stringToConvert)
            }
            return ""
        }
}
