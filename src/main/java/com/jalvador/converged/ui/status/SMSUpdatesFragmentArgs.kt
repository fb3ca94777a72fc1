/*
 * Moves the screen's navigation arguments into and out of a Bundle. The outage id goes under
 * "outage_id" and the listener under "listener". toBundle writes both, and fromBundle reads them
 * back into the data class, checking that each key is present and non-null.
 */
package com.jalvador.converged.ui.status

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class SMSUpdatesFragmentArgs(
  val outageId: String,
  val listener: SMSUpdatesListener
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("outage_id", this.outageId)
    // SMSUpdatesListener extends Parcelable, so this branch is the one taken; the Serializable and
    // exception branches apply only to a listener type that is neither.
    if (Parcelable::class.java.isAssignableFrom(SMSUpdatesListener::class.java)) {
      result.putParcelable("listener", this.listener as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SMSUpdatesListener::class.java)) {
      result.putSerializable("listener", this.listener as Serializable)
    } else {
      throw UnsupportedOperationException(SMSUpdatesListener::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SMSUpdatesFragmentArgs {
      // Setting the class loader lets the Bundle rebuild the listener's concrete Parcelable class
      // when the value is read.
      bundle.setClassLoader(SMSUpdatesFragmentArgs::class.java.classLoader)
      // Both arguments are required: a missing key or a stored null throws
      // IllegalArgumentException, so the data class never gets a null field.
      val __outageId : String?
      if (bundle.containsKey("outage_id")) {
        __outageId = bundle.getString("outage_id")
        if (__outageId == null) {
          throw IllegalArgumentException("Argument \"outage_id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"outage_id\" is missing and does not have an android:defaultValue")
      }
      val __listener : SMSUpdatesListener?
      if (bundle.containsKey("listener")) {
        if (Parcelable::class.java.isAssignableFrom(SMSUpdatesListener::class.java) ||
            Serializable::class.java.isAssignableFrom(SMSUpdatesListener::class.java)) {
          __listener = bundle.get("listener") as SMSUpdatesListener?
        } else {
          throw UnsupportedOperationException(SMSUpdatesListener::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__listener == null) {
          throw IllegalArgumentException("Argument \"listener\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"listener\" is missing and does not have an android:defaultValue")
      }
      return SMSUpdatesFragmentArgs(__outageId, __listener)
    }
  }
}
