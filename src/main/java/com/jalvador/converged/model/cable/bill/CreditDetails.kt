/*
 * Holds credit-limit figures that arrive as strings and turns them into display values. Each
 * numeric getter parses its string on every call and treats null as "0.00". The used, remaining,
 * minimum-payment and extra-credit methods build on those parsed floats and format their results
 * to two decimals. Methods that take a Context return a dash string resource when the available
 * credit is missing and a Context is given.
 */
package com.jalvador.converged.model.cable.bill

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvador.android.youraccount.R
import java.util.Locale
import kotlin.math.abs

class CreditDetails {
    /**
     * On reading, Gson accepts either JSON key for this field.
     */
    @Expose @SerializedName(value= "availableCreditLimit", alternate = ["availabelCreditLimit"]) var availableCreditLimit: String? = null
    @Expose var creditLimit: String? = null
    @Expose var shadowCreditLimit: String? = null
    @Expose var isNearCreditLimit = false
    @Expose var isUsageOverCreditLimit = false
    /**
     * This is a fraction, not scaled to 100: available 250 of limit 1000 gives 0.25, and zero or
     * negative available credit gives 0.0.
     */
    val creditLeftPercent: Float
        get() = if (availableCreditLimitFloat > 0) {
            availableCreditLimitFloat / creditLimitFloat
        } else {
            0.0f
        }
    /**
     * This getter and the two below parse on each call; null becomes 0.0, and a non-numeric string
     * makes toFloat throw NumberFormatException.
     */
    val availableCreditLimitFloat: Float
        get() {
            val formattedString = availableCreditLimit ?: ZERO_POINT_ZERO
            return formattedString.toFloat()
        }

    val creditLimitFloat: Float
        get() {
            val formattedString = creditLimit ?: ZERO_POINT_ZERO
            return formattedString.toFloat()
        }

    val shadowCreditLimitFloat: Float
        get() {
            val formattedString = shadowCreditLimit ?: ZERO_POINT_ZERO
            return formattedString.toFloat()
        }

    /**
     * A positive value is returned as the raw string, unformatted; zero, a negative value, or null
     * with no Context all give "0.00".
     */
    fun getRemainingCredit(context: Context?): String {
        return if ((context != null) && (availableCreditLimit == null)) {
            context.getString(R.string.dash_dash_value)
        } else when {
            availableCreditLimit != null && availableCreditLimitFloat > 0 -> {
                availableCreditLimit!!
            }
            else -> {
                ZERO_POINT_ZERO
            }
        }
    }

    /**
     * Limit 1000 with available 250 gives "750.00", available -50 gives "1050.00", and available
     * 1200 gives "0.00"; formatted in the default locale, unlike getMinimumPayment.
     */
    fun getCreditUsed(context: Context?): String {
        return if ((availableCreditLimit == null) && (context != null)) {
            context.getString(R.string.dash_dash_value)
        } else when {
            availableCreditLimitFloat > creditLimitFloat -> {
                String.format(TWO_TRAILING_ZEROES_FORMAT, 0.0f)
            }
            availableCreditLimitFloat < 0 -> {
                String.format(TWO_TRAILING_ZEROES_FORMAT, creditLimitFloat + abs(availableCreditLimitFloat))
            }
            else -> {
                String.format(TWO_TRAILING_ZEROES_FORMAT, creditLimitFloat - availableCreditLimitFloat)
            }
        }
    }

    /**
     * Limit 1000, shadow 800, available -50 gives 1000 - 800 + 50 + 1 = 251.00; both limits must
     * be positive, else "0.00". Formatted in Locale.UK, as its callers parse it with toDouble.
     */
    fun getMinimumPayment(): String {
        return if (shadowCreditLimitFloat > 0 && creditLimitFloat > 0) {
            if(availableCreditLimitFloat < 0){
                String.format(
                    Locale.UK, TWO_TRAILING_ZEROES_FORMAT,
                    creditLimitFloat - shadowCreditLimitFloat + abs(availableCreditLimitFloat) + 1
                )
            } else {
                String.format(
                    Locale.UK, TWO_TRAILING_ZEROES_FORMAT,
                    creditLimitFloat - shadowCreditLimitFloat + 1
                )
            }
        } else ZERO_POINT_ZERO

    }

    /**
     * Available 1200 over limit 1000 gives "200.00"; otherwise "0.00", formatted in the default
     * locale.
     */
    fun getExtraCredit(): String {
        return if(availableCreditLimitFloat > creditLimitFloat) {
            String.format(TWO_TRAILING_ZEROES_FORMAT, availableCreditLimitFloat - creditLimitFloat)
        } else {
            String.format(TWO_TRAILING_ZEROES_FORMAT, 0.0f)
        }
    }

    companion object {
        private const val ZERO_POINT_ZERO = "0.00"
        private const val TAG = "CreditDetails"
        const val TWO_TRAILING_ZEROES_FORMAT = "%.2f"
    }
}
