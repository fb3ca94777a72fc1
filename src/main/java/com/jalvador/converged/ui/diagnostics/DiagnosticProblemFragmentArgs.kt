/*
 * Holds the single navigation argument of the diagnostic problem screen, a type string that
 * defaults to "BB". toBundle and fromBundle must use the same "type" key and default for the value
 * to round-trip.
 */
package com.jalvador.converged.ui.diagnostics

import android.os.Bundle
import androidx.navigation.NavArgs

data class DiagnosticProblemFragmentArgs(val type: String = "BB") : NavArgs {

    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("type", this@DiagnosticProblemFragmentArgs.type)
        }
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DiagnosticProblemFragmentArgs {
            bundle.setClassLoader(DiagnosticProblemFragmentArgs::class.java.classLoader)
            // An absent key falls back to "BB", but a key that is present with a null value throws
            // instead.
            val type = if (bundle.containsKey("type")) {
                bundle.getString("type")
                    ?: throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
            } else {
                "BB"
            }
            return DiagnosticProblemFragmentArgs(type)
        }
    }
}
