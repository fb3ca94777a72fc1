/*
 * Converts the single required argument, customerInfoRequestBody, between its typed form and a
 * Bundle. toBundle writes it under the key "customerInfoRequestBody", and fromBundle reads the
 * same key back. fromBundle rejects a missing key or a null value, so every instance it returns
 * holds a non-null body.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import java.io.Serializable

data class ChangeContactAddressConfirmFragmentArgs(
  val customerInfoRequestBody: CustomerInfoRequestBody
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the class, not the instance. When the class implements both interfaces,
        // Parcelable wins.
        if (Parcelable::class.java.isAssignableFrom(CustomerInfoRequestBody::class.java)) {
            result.putParcelable("customerInfoRequestBody", this.customerInfoRequestBody as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CustomerInfoRequestBody::class.java)) {
            result.putSerializable("customerInfoRequestBody", this.customerInfoRequestBody as Serializable)
        } else {
            // A class that is neither Parcelable nor Serializable cannot be stored, so this throws
            // instead of returning a partial bundle.
            throw UnsupportedOperationException(CustomerInfoRequestBody::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("CAST_NEVER_SUCCEEDS")
        fun fromBundle(bundle: Bundle): ChangeContactAddressConfirmFragmentArgs {
            // Setting the class loader lets the Bundle rebuild the app's own
            // CustomerInfoRequestBody class when it is read back.
            bundle.setClassLoader(ChangeContactAddressConfirmFragmentArgs::class.java.classLoader)
            val __customerInfoRequestBody : CustomerInfoRequestBody?
            if (bundle.containsKey("customerInfoRequestBody")) {
                if (Parcelable::class.java.isAssignableFrom(CustomerInfoRequestBody::class.java) ||
                        Serializable::class.java.isAssignableFrom(CustomerInfoRequestBody::class.java)) {
                    // Both storage forms are read with the same untyped get followed by a cast.
                    __customerInfoRequestBody = bundle.get("customerInfoRequestBody") as CustomerInfoRequestBody?
                } else {
                    throw UnsupportedOperationException(CustomerInfoRequestBody::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The argument is non-null, so an explicit null stored under the key is rejected.
                if (__customerInfoRequestBody == null) {
                    throw IllegalArgumentException("Argument \"customerInfoRequestBody\" is marked as non-null but was passed a null value.")
                }
            } else {
                // There is no default value, so a bundle without the key cannot produce args.
                throw IllegalArgumentException("Required argument \"customerInfoRequestBody\" is missing and does not have an android:defaultValue")
            }
            return ChangeContactAddressConfirmFragmentArgs(__customerInfoRequestBody)
        }
    }
}
