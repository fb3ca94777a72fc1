/*
 * Supplies a ViewModelOwner built from the fragment itself, so view models fetched through it live
 * in the fragment's own store.
 */
package com.jalvador.converged.ui.mobilehome

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class MobileHomeViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment)
}
