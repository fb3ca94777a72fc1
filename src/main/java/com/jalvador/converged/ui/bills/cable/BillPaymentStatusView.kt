/*
 * Holds the title, description, text colour and background of one bill payment status banner; the
 * defaults give empty text, white text and the green background.
 */
package com.jalvador.converged.ui.bills.cable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.jalvador.android.youraccount.R

data class BillPaymentStatusView(
    val status: String = "",
    val description: String = "",
    @ColorRes
    val textColor: Int = R.color.white,
    @DrawableRes
    val backgroundColor: Int = R.drawable.background_bill_payment_status_green,
)
