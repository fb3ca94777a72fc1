/*
 * Holds the "type" argument for the second diagnostic step and converts it to and from a Bundle,
 * with toBundle writing the key that fromBundle reads back.
 */
package com.jalvador.converged.ui.diagnostics

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class DiagnosticStep2FragmentArgs(
        val type: String = "BB"
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("type", this.type)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DiagnosticStep2FragmentArgs {
            val type: String
            if (BundleKeyHelper.hasBundleKey(bundle, "bundle", DiagnosticStep2FragmentArgs::class.java, "type")) {
                // If the key is present but holds null, this throws instead of using the default,
                // which only an absent key gets.
                type = bundle.getString("type")
                        ?: throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
            } else {
                type = "BB"
            }
            return DiagnosticStep2FragmentArgs(type)
        }
    }
}
