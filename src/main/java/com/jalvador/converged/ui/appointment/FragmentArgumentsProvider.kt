/*
 * Supplies a fragment's argument Bundle as a function, throwing IllegalStateException when the
 * fragment has no arguments.
 */
package com.jalvador.converged.ui.appointment

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(private val fragment: Fragment) : Function0<Bundle> {

    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException("Fragment ${fragment} has null arguments")
    }
}
