/*
 * Builds a ViewModelOwner from the fragment's host activity; requireActivity throws if the
 * fragment is not attached.
 */
package com.jalvador.converged.ui.cablehome

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

internal class SharedViewModelStoreProvider(private val fragment: Fragment) :
        () -> ViewModelOwner {

    override fun invoke() = ViewModelOwner.from(fragment.requireActivity())
}
