/*
 * Maps sub-type codes to display strings. findSubType matches case-insensitively and takes the
 * first match in declaration order, so "homemove" always yields HOME_MOVE_RECONNECT and never
 * HOME_MOVE_DISCONNECT; unknown codes return null.
 */
package com.jalvador.converged.ui.orderappointments

import androidx.annotation.StringRes
import com.jalvador.android.youraccount.R

enum class SubType(val code: String, @StringRes val textId: Int) {
  QUICK_START("quickstart", R.string.quickstart_self_install),
  HOME_MOVE_RECONNECT("homemove", R.string.home_move_reconnect),
  HOME_MOVE_DISCONNECT("homemove", R.string.home_move_disconnect),
  SERVICE_REQUEST("rs", R.string.service_request),
  FACE_PLATE("faceplate", R.string.face_plate_install);

  companion object {
    fun findSubType(code: String): SubType? {
      return values().find { it.code.equals(code, ignoreCase = true) }
    }
  }
}
