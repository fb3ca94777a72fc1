/*
 * Supplies a fragment's arguments bundle on demand, throwing IllegalStateException rather than
 * returning null when no arguments were set.
 */
package com.jalvador.converged.ui.accountpicker

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsBundleProvider(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke() = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
