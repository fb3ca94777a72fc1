/*
 * Each invocation passes the fragment, the qualifier, the owner supplier, the MobilePlanViewModel
 * class and the optional parameters to d_2.g, and returns the ViewModel it produces.
 */
package com.jalvador.converged.ui.plan

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import flow.d_2

internal class MobilePlanViewModelProvider(
    private val thisViewModel: Fragment,
    private val qualifier: rl.a_2?,
    private val owner: () -> hl.a_2,
    private val parameters: (() -> Any?)?
) : () -> ViewModel {
    override operator fun invoke() = d_2.g(
        thisViewModel, qualifier, owner, MobilePlanViewModel::class, parameters
    )
}
