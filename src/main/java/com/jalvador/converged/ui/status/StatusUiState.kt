/*
 * Closed set of status screen states: a retry carrying a first-bill dialog event, or app promotion
 * visibility flags keyed by string.
 */
package com.jalvador.converged.ui.status

import com.jalvador.converged.core.DataEvent
import events.FirstBillDialogEvent

sealed class StatusUiState {

  data class Retry(
      val event: FirstBillDialogEvent
  ) : StatusUiState()

  data class AppPromotionVisibility(
      val appPromotionStatus: DataEvent<Map<String, Boolean>>
  ) : StatusUiState()
}
