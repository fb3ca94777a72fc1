/*
 * Carries the offline dialog's navigation arguments, a required title and an optional
 * DismissListener, to and from a Bundle. toBundle stores the listener as a Parcelable or a
 * Serializable, depending on which of those DismissListener extends. fromBundle reads both keys
 * back and throws when the title is absent or null.
 */
package com.jalvador.converged.ui.util

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable

data class OfflineDialogFragmentArgs(
    val title: String,
    val dismissListener: DismissListener? = null
) : NavArgs {
    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("title", title)
            // If DismissListener extends neither interface, the listener is not written, so
            // fromBundle later returns it as null.
            if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
                putParcelable("dismissListener", dismissListener as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
                putSerializable("dismissListener", dismissListener as Serializable?)
            }
        }
    }

    companion object Companion {
        @JvmStatic

        fun fromBundle(bundle: Bundle): OfflineDialogFragmentArgs {
            val title: String = if (BundleKeyHelper.hasBundleKey(bundle,"bundle",OfflineDialogFragmentArgs::class.java, "title")) {
                bundle.getString("title") ?: throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            // A missing key gives a null listener, while a present key whose type is neither
            // Parcelable nor Serializable raises UnsupportedOperationException instead.
            val dismissListener : DismissListener? = if (bundle.containsKey("dismissListener")) {
                if (!Parcelable::class.java.isAssignableFrom(DismissListener::class.java) &&
                    !Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
                    throw UnsupportedOperationException(DismissListener::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                bundle.get("dismissListener") as DismissListener?
            } else {
                null
            }
            return OfflineDialogFragmentArgs(title, dismissListener)
        }
    }

}
