/*
 * Extension functions that turn numbers into display strings for pounds, credit and rounded
 * values, and tidy strings for display. Every number format passes Locale.UK so the decimal
 * separator is always ".", which the parse back in round needs.
 */
package com.jalvador.converged.util

import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.model.mobile.billsummaries.TotalAmount

import java.util.Locale

fun Double.round(decimals: Int = 2): Double {
    // Rounds by formatting and then parsing the text, so 1.256 becomes "1.26" and then 1.26.
    return "%.${decimals}f".format(Locale.UK, this).toDouble()
}

fun Double.roundIfNotWhole(decimals: Int = 2): String {
    // A whole value drops its decimals, so 3.0 gives "3", while 3.5 gives "3.50".
    return if (this % 1 == 0.0) {
        this.toInt().toString()
    } else {
        "%.${decimals}f".format(Locale.UK, this)
    }
}

fun Int.round(decimals: Int = 2): Int {
    return "%.${decimals}f".format(Locale.UK, this.toDouble()).toDouble().toInt()
}

fun TotalAmount.convertToPounds(): String {
    return "£${"%.2f".format(Locale.UK, amount)}"
}

fun TotalAmount.convertToCredit(): String {
    // The amount is negated so a credit shows as a positive figure, so -12.5 gives "Cr£12.50".
    return "Cr£${"%.2f".format(Locale.UK, amount * -1)}"
}

fun TotalAmount.convertAmount(): String {
    return if (this.amount >= 0) this.convertToPounds() else this.convertToCredit()
}

fun Int.convertToPounds(): String {
    // The input is treated as pence, so 1234 gives "12.34".
    return "%.2f".format(Locale.UK, this.toFloat() / 100)
}

fun Int.convertToPoundsWhole(): String {
    // Integer division drops the pence rather than rounding, so 1299 gives "12".
    return (this / 100).toString()
}

fun Float.convertToPounds(): String {
    return "%.2f".format(Locale.UK, this / 100)
}

fun Double.convertToPounds(): String {
    return "%.2f".format(Locale.UK, this / 100)
}

fun completeTwoDecimals(value: Double): String {
    return "%.2f".format(Locale.UK, value)
}


fun Double.convertToPoundsIfNotWhole(): String {
    return if (this % 1 == 0.0) {
        this.toInt().toString()
    } else {
        "%.2f".format(Locale.UK, this)
    }
}

fun String.ellipsizeCapitalizeWords(maxLength: Int): String {
    val capitalisedText = this.capitalizeWords()
    // The length is checked on the original text but cut from the capitalised text, so "hello
    // world" with maxLength 5 gives "Hello...".
    return if (this.length > maxLength) {
        return "${capitalisedText.substring(0, maxLength)}..."
    } else {
        capitalisedText
    }
}

/**
 * Removes everything from the second "." to the end and parses the rest as a Double: "22.3.108"
 * gives 22.3, and a name with no second "." is parsed whole.
 */
fun String.convertAndRemoveVersionPatch(): Double {
    return this.removeRange(
        this.indexOf(".", this.indexOf(".") + 1, false).let { if (it < 0) this.length else it },
        this.length
    ).toDouble()
}

/**
 *  Obfuscates all the number of given phone number with a * except for last 4 digits
 *  @return  obfuscated String
 */
fun String.obfuscatePhoneNumber(): String {
    // Text of four or fewer characters has nothing to hide and is returned as it is.
    if (this.length <= 4)
        return this
    return this.toCharArray().apply {
        // Every character except the last four is replaced, so "07123456789" gives "*******6789".
        fill('*', 0, size - 4)
    }.let {
        String(it)
    }
}

fun String.capitalizeWords(): String {
    // Lowercases everything first, so "JOHN doe" gives "John Doe", and only single spaces split
    // words.
    return this.lowercase().split(" ").joinToString(" ") { it.capitalize() }
}

/**
 * Print a comma separated list of items in a list of ProductDetails using service-code
 * E.g
 * 1 product = item1
 * 2 products = item1 & item2
 * 3 (or more) products = item1, item2 & item3
 */
fun List<ProductDetails>.printPackageName(): String {
    // With one or two items this is a plain " & " join. A code with no matching
    // ServiceCategoryType adds an empty name, and a null code throws through !!.
    return if (this.size < 3) {
        this.joinToString(" & ") {
            ServiceCategoryType.from(it.serviceCategoryCode!!)?.name
                ?: ""
        }
    } else {
        val stringBuilder = StringBuilder()
        var index = 0
        forEach { product ->
            val productName = ServiceCategoryType.from(product.serviceCategoryCode!!)?.name ?: ""
            // For four items, the first two are followed by ", ", the third by " & ", and the last
            // by nothing.
            if (index < (this.size - 2)) {
                stringBuilder.append(productName)
                stringBuilder.append(", ")
            } else if (index < (this.size - 1) && this.size > 2) {
                stringBuilder.append(productName)
                stringBuilder.append(" & ")
            } else {
                stringBuilder.append(productName)
            }
            index++
        }
        stringBuilder.toString()
    }
}
