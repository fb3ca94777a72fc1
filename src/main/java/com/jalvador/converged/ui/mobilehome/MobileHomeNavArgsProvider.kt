/*
 * Supplies the fragment's arguments bundle, throwing IllegalStateException when the fragment has
 * none.
 */
package com.jalvador.converged.ui.mobilehome

import android.os.Bundle
import androidx.fragment.app.Fragment

class MobileHomeNavArgsProvider(private val fragment: Fragment) : Function0<Bundle> {
    override fun invoke(): Bundle {
        val result = fragment.arguments
        return result ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
