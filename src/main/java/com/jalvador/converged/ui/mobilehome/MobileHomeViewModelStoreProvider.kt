package com.jalvador.converged.ui.mobilehome

import androidx.fragment.app.Fragment

class MobileHomeViewModelStoreProvider(private val fragment: Fragment) : Function0<hl.a_2> {
    /**
     * Recomputed on every invoke from the fragment given at construction.
     */
    override fun invoke(): hl.a_2 = hl.a_2.b.a(fragment)
}
