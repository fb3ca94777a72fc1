/*
 * Holds the four arguments of the direct debit details screen and converts them to and from a
 * Bundle under the keys name, accountNumber, sortCode and isCable. toBundle and fromBundle use the
 * same keys, so a bundle made by toBundle parses back to an equal instance.
 */
package com.jalvador.converged.ui.bills.cable.directdebit

import android.os.Bundle
import androidx.navigation.NavArgs

data class DirectDebitDetailsFragmentArgs(
  val name: String,
  val accountNumber: String,
  val sortCode: String,
  val isCable: Boolean,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("name", this.name)
    result.putString("accountNumber", this.accountNumber)
    result.putString("sortCode", this.sortCode)
    result.putBoolean("isCable", this.isCable)
    return result
  }

  companion object {
    /**
     * Sets the bundle's class loader before any read. Every key is required: a missing key, or a
     * string key holding null, throws IllegalArgumentException. A bundle that lacks only isCable
     * still fails, even with all three strings present.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): DirectDebitDetailsFragmentArgs {
      bundle.classLoader = DirectDebitDetailsFragmentArgs::class.java.classLoader
      val __name : String?
      if (bundle.containsKey("name")) {
        __name = bundle.getString("name")
        if (__name == null) {
          throw IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue")
      }
      val __accountNumber : String?
      if (bundle.containsKey("accountNumber")) {
        __accountNumber = bundle.getString("accountNumber")
        if (__accountNumber == null) {
          throw IllegalArgumentException("Argument \"accountNumber\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"accountNumber\" is missing and does not have an android:defaultValue")
      }
      val __sortCode : String?
      if (bundle.containsKey("sortCode")) {
        __sortCode = bundle.getString("sortCode")
        if (__sortCode == null) {
          throw IllegalArgumentException("Argument \"sortCode\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"sortCode\" is missing and does not have an android:defaultValue")
      }
      // isCable needs no null check because getBoolean returns a primitive, so the key being
      // present is its only rule.
      val __isCable : Boolean
      if (bundle.containsKey("isCable")) {
        __isCable = bundle.getBoolean("isCable")
      } else {
        throw IllegalArgumentException("Required argument \"isCable\" is missing and does not have an android:defaultValue")
      }
      return DirectDebitDetailsFragmentArgs(__name, __accountNumber, __sortCode, __isCable)
    }
  }
}
