/*
 * Maps two-letter work order type codes to display strings. The lookup is case-insensitive, so
 * "in" finds WORK_ORDER_TYPE_IN, and a null or unknown code returns null.
 */
package com.jalvador.converged.ui.orderappointments

import androidx.annotation.StringRes
import com.jalvador.android.youraccount.R

enum class WorkOrderTypeCode(val code: String, @StringRes val textId: Int) {
  WORK_ORDER_TYPE_IN("IN", R.string.installation),
  WORK_ORDER_TYPE_UP("UP", R.string.upgrade),
  WORK_ORDER_TYPE_TC("TC", R.string.fault_appointment),
  WORK_ORDER_TYPE_SR("SR", R.string.service_request),
  WORK_ORDER_TYPE_DW("DW", R.string.downgrade),
  WORK_ORDER_TYPE_DI("DI", R.string.disconnect_service),
  /**
   * DI and NP share one label, so textId alone cannot tell them apart.
   */
  WORK_ORDER_TYPE_NP("NP", R.string.disconnect_service);

  companion object {
    fun findWorkOrderType(code: String?): WorkOrderTypeCode? {
      return values().find { it.code.equals(code, ignoreCase = true) }
    }
  }
}
