/*
 * Moves the results screen's single required DiagnosticsConfig argument into and out of a Bundle
 * under the key "resultCode". toBundle stores the value as Parcelable if the class supports it and
 * otherwise as Serializable. fromBundle reads the value back and throws IllegalArgumentException
 * when the key is missing or holds null, so every sender must supply it.
 */
package com.jalvador.converged.ui.diagnostics.results

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsConfig
import java.io.Serializable

public data class DiagnosticResultsFragmentArgs(
  public val resultCode: DiagnosticsConfig
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The test is on the DiagnosticsConfig class, not the instance, so every call takes the same
    // branch, and Parcelable wins if the class is both.
    if (Parcelable::class.java.isAssignableFrom(DiagnosticsConfig::class.java)) {
      result.putParcelable("resultCode", this.resultCode as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(DiagnosticsConfig::class.java)) {
      result.putSerializable("resultCode", this.resultCode as Serializable)
    } else {
      throw UnsupportedOperationException(DiagnosticsConfig::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DiagnosticResultsFragmentArgs {
      // The class loader is set first so the stored app class can be unmarshalled when the value
      // is read.
      bundle.setClassLoader(DiagnosticResultsFragmentArgs::class.java.getClassLoader())
      val __resultCode : DiagnosticsConfig?
      if (bundle.containsKey("resultCode")) {
        if (Parcelable::class.java.isAssignableFrom(DiagnosticsConfig::class.java) ||
            Serializable::class.java.isAssignableFrom(DiagnosticsConfig::class.java)) {
          // bundle.get returns the value in either stored form, and the cast restores the
          // DiagnosticsConfig type.
          __resultCode = bundle.get("resultCode") as DiagnosticsConfig?
          if (__resultCode == null) {
            throw IllegalArgumentException("Argument \"resultCode\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(DiagnosticsConfig::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // There is no default value, so an absent key fails here instead of yielding null.
        throw IllegalArgumentException("Required argument \"resultCode\" is missing and does not have an android:defaultValue")
      }
      return DiagnosticResultsFragmentArgs(__resultCode)
    }
  }
}
