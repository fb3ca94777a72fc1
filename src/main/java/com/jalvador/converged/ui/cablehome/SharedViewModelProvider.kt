/*
 * Resolves CableHomeViewModel through Koin's getSharedViewModel, with an optional qualifier and
 * parameters. When paired with SharedViewModelStoreProvider, the owner is the host activity, so
 * fragments of that activity get the same instance.
 */
package com.jalvador.converged.ui.cablehome

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class SharedViewModelProvider(
        private val fragment: Fragment,
        private val qualifier: Qualifier?,
        private val owner: () -> ViewModelOwner,
        private val parameters: ParametersDefinition?) :
        () -> CableHomeViewModel {

    /**
     * The owner function is passed uncalled, leaving Koin to decide when to evaluate it.
     */
    override fun invoke(): CableHomeViewModel = fragment.getSharedViewModel(
            qualifier = qualifier,
            owner = owner,
            clazz = CableHomeViewModel::class,
            parameters = parameters
    )
}
