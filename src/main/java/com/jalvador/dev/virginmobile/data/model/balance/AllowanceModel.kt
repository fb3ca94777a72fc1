/*
 * Realm-stored single allowance with derived display values: percent used, call amounts in
 * minutes, and data sizes scaled to KB, MB or GB.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class AllowanceModel(
  var id: String? = null,
  var amount: Int = -1,
  var isUnlimited: Boolean = false,
  var name: String = "",
  var total: Int = -1
) : RealmModel {

  val percentage: Float
    get() = when {
      isUnlimited -> 100f
      // For example, amount 512 and total 2048 give 25. The result is clamped to 0..100, and a
      // total of zero or less gives 0.
      total > 0 -> amount.toFloat().div(total).times(100).coerceIn(0f, 100f)
      else -> 0f
    }

  val scaledCallsAmountAndUnit: Pair<Int, String>
    get() = amount.div(60).times(1) to "mins"
  val scaledCallsTotalAndUnit: Pair<Int, String>
    get() = total.div(60).times(1) to "mins"
  val scaledDataAmountAndUnit: Pair<Float, String>
    get() = getDataSizeAndUnit(amount)
  val scaledDataTotalAndUnit: Pair<Float, String>
    get() = getDataSizeAndUnit(total)

  /**
   * Treats the input as kilobytes and divides by 1024 or 1048576. For example, 1536 gives 1.5
   * "MB", while a value below 1024, including the default -1, stays in "KB".
   */
  private fun getDataSizeAndUnit(kilobytes: Int): Pair<Float, String> {
    var size = kilobytes.toFloat()
    var unit = "KB"
    if (size >= 1048576) {
      size /= 1048576
      unit = "GB"
    } else if (size >= 1024) {
      size /= 1024
      unit = "MB"
    }
    return size to unit
  }
}
