/*
 * Holds the arguments for the recent-charge detail screen and converts them to and from a Bundle.
 * Each value is stored under a key equal to its property name. startTime and consolidatedCharge
 * are required. Every other value falls back to the same default as the constructor when its key
 * is absent. toBundle writes all nine keys, so fromBundle(toBundle()) yields an equal instance.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent

import android.os.Bundle
import androidx.navigation.NavArgs

data class RecentChargesDetailFragmentArgs(
  val startTime: String,
  val serviceTypeName: String = "",
  val actualChargeAmt: String = "0",
  val otherNumber: String = "",
  val actualVolume: Int = 0,
  val freeVolume: Int = 0,
  val ratingVolume: Int = 0,
  val measureUnit: String = "",
  val consolidatedCharge: Boolean
) : NavArgs {
  /**
   * Every value is written, defaults included, so a reader of the bundle always finds each key
   * present.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("startTime", this.startTime)
    result.putString("serviceTypeName", this.serviceTypeName)
    result.putString("actualChargeAmt", this.actualChargeAmt)
    result.putString("otherNumber", this.otherNumber)
    result.putInt("actualVolume", this.actualVolume)
    result.putInt("freeVolume", this.freeVolume)
    result.putInt("ratingVolume", this.ratingVolume)
    result.putString("measureUnit", this.measureUnit)
    result.putBoolean("consolidatedCharge", this.consolidatedCharge)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RecentChargesDetailFragmentArgs {
      // The class loader is set before any value is read, so the bundle can resolve classes when
      // it unparcels.
      bundle.setClassLoader(RecentChargesDetailFragmentArgs::class.java.classLoader)
      // The required String distinguishes two failures: an absent key throws the "missing" error,
      // and a present key holding null throws the "non-null" error.
      val __startTime : String?
      if (bundle.containsKey("startTime")) {
        __startTime = bundle.getString("startTime")
        if (__startTime == null) {
          throw IllegalArgumentException("Argument \"startTime\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"startTime\" is missing and does not have an android:defaultValue")
      }
      // For the optional Strings, an absent key gives the default, but a key present with a null
      // value still throws instead of falling back.
      val __serviceTypeName : String?
      if (bundle.containsKey("serviceTypeName")) {
        __serviceTypeName = bundle.getString("serviceTypeName")
        if (__serviceTypeName == null) {
          throw IllegalArgumentException("Argument \"serviceTypeName\" is marked as non-null but was passed a null value.")
        }
      } else {
        __serviceTypeName = ""
      }
      val __actualChargeAmt : String?
      if (bundle.containsKey("actualChargeAmt")) {
        __actualChargeAmt = bundle.getString("actualChargeAmt")
        if (__actualChargeAmt == null) {
          throw IllegalArgumentException("Argument \"actualChargeAmt\" is marked as non-null but was passed a null value.")
        }
      } else {
        __actualChargeAmt = "0"
      }
      val __otherNumber : String?
      if (bundle.containsKey("otherNumber")) {
        __otherNumber = bundle.getString("otherNumber")
        if (__otherNumber == null) {
          throw IllegalArgumentException("Argument \"otherNumber\" is marked as non-null but was passed a null value.")
        }
      } else {
        __otherNumber = ""
      }
      // For the Int values, an absent key gives 0, the same as the constructor default.
      val __actualVolume : Int
      if (bundle.containsKey("actualVolume")) {
        __actualVolume = bundle.getInt("actualVolume")
      } else {
        __actualVolume = 0
      }
      val __freeVolume : Int
      if (bundle.containsKey("freeVolume")) {
        __freeVolume = bundle.getInt("freeVolume")
      } else {
        __freeVolume = 0
      }
      val __ratingVolume : Int
      if (bundle.containsKey("ratingVolume")) {
        __ratingVolume = bundle.getInt("ratingVolume")
      } else {
        __ratingVolume = 0
      }
      val __measureUnit : String?
      if (bundle.containsKey("measureUnit")) {
        __measureUnit = bundle.getString("measureUnit")
        if (__measureUnit == null) {
          throw IllegalArgumentException("Argument \"measureUnit\" is marked as non-null but was passed a null value.")
        }
      } else {
        __measureUnit = ""
      }
      // The Boolean is required, so an absent key throws instead of reading false.
      val __consolidatedCharge : Boolean
      if (bundle.containsKey("consolidatedCharge")) {
        __consolidatedCharge = bundle.getBoolean("consolidatedCharge")
      } else {
        throw IllegalArgumentException("Required argument \"consolidatedCharge\" is missing and does not have an android:defaultValue")
      }
      // The values are passed by position, so their order must match the constructor's property
      // order.
      return RecentChargesDetailFragmentArgs(__startTime, __serviceTypeName, __actualChargeAmt,
          __otherNumber, __actualVolume, __freeVolume, __ratingVolume, __measureUnit,
          __consolidatedCharge)
    }
  }
}
