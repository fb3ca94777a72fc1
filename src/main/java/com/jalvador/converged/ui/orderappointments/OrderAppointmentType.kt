/*
 * Names the two list modes and the card layout each one renders with. @Keep protects the enum from
 * shrinker renaming.
 */
package com.jalvador.converged.ui.orderappointments

import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import com.jalvador.android.youraccount.R

@Keep
enum class OrderAppointmentType(@LayoutRes val layoutId: Int) {
  ORDERS(R.layout.view_order_confirmation_card_layout),
  APPOINTMENT(R.layout.view_appointment_confirmation_card_layout)
}
