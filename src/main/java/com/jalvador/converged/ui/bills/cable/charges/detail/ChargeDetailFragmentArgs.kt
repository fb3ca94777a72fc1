/*
 * Holds the two arguments of the charge detail screen and converts them to and from a Bundle under
 * the keys chargeDetailView and statementId. For a round trip to restore equal values, toBundle
 * and fromBundle must agree on these keys and on how the view object is stored.
 */
package com.jalvador.converged.ui.bills.cable.charges.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeDetailView
import java.io.Serializable

data class ChargeDetailFragmentArgs(
  val chargeDetailView: ChargeDetailView,
  val statementId: String,
) : NavArgs {
  /**
   * Uses Parcelable storage first and falls back to Serializable. If ChargeDetailView is neither,
   * it throws UnsupportedOperationException before anything is written.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(ChargeDetailView::class.java)) {
      result.putParcelable("chargeDetailView", this.chargeDetailView as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ChargeDetailView::class.java)) {
      result.putSerializable("chargeDetailView", this.chargeDetailView as Serializable)
    } else {
      throw UnsupportedOperationException(ChargeDetailView::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putString("statementId", this.statementId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChargeDetailFragmentArgs {
      // Setting the class loader lets the bundle unmarshal the app's own ChargeDetailView class.
      bundle.setClassLoader(ChargeDetailFragmentArgs::class.java.classLoader)
      // Both arguments are required: a missing key or a stored null throws
      // IllegalArgumentException, so every returned instance holds two non-null values.
      val __chargeDetailView : ChargeDetailView?
      if (bundle.containsKey("chargeDetailView")) {
        if (Parcelable::class.java.isAssignableFrom(ChargeDetailView::class.java) ||
            Serializable::class.java.isAssignableFrom(ChargeDetailView::class.java)) {
          // bundle.get returns whatever was stored, so this single branch reads both parcelable
          // and serializable values.
          __chargeDetailView = bundle.get("chargeDetailView") as ChargeDetailView?
        } else {
          throw UnsupportedOperationException(ChargeDetailView::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__chargeDetailView == null) {
          throw IllegalArgumentException("Argument \"chargeDetailView\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"chargeDetailView\" is missing and does not have an android:defaultValue")
      }
      val __statementId : String?
      if (bundle.containsKey("statementId")) {
        __statementId = bundle.getString("statementId")
        if (__statementId == null) {
          throw IllegalArgumentException("Argument \"statementId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"statementId\" is missing and does not have an android:defaultValue")
      }
      return ChargeDetailFragmentArgs(__chargeDetailView, __statementId)
    }
  }
}
