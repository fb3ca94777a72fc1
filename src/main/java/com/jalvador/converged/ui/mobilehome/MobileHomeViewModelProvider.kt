package com.jalvador.converged.ui.mobilehome

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * A lambda to lookup our viewmodel instance given the owner provided
 */
class MobileHomeViewModelProvider(private val fragment: Fragment, private val qualifier: rl.a_2?, private val owner: Function0<hl.a_2>, private val params: Function0<*>?) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // Always asks for MobileHomeViewModel. The owner function is passed on unevaluated.
        return ck.d_2.g(fragment, qualifier, owner, MobileHomeViewModel::class, params)
    }
}
