/*
 * Supplies the fragment's arguments Bundle on demand, throwing IllegalStateException when the
 * fragment has no arguments, so callers never get null.
 */
package com.jalvador.converged.ui.cablehome

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class NavArgsBundleProvider(private val fragment: Fragment) : () -> Bundle {

    override fun invoke(): Bundle {
        val args: Bundle? = fragment.arguments
        if (args != null) {
            return args
        }
        throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
