/*
 * Looks up MobileHomeViewModel through Koin for the fragment, scoped to the ViewModelOwner that
 * the owner function yields. MobileHomeViewModelStoreProvider is one such owner function. Calls
 * against the same owner's store return the existing instance, while a different owner gets its
 * own.
 */
package com.jalvador.converged.ui.mobilehome

import androidx.fragment.app.Fragment
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition

/**
 * A lambda to lookup our viewmodel instance given the owner provided
 */
class MobileHomeViewModelProvider(private val fragment: Fragment, private val qualifier: Qualifier?, private val owner: Function0<ViewModelOwner>, private val params: ParametersDefinition?) : Function0<MobileHomeViewModel> {
    override fun invoke(): MobileHomeViewModel {
        // The owner function is passed through and evaluated by Koin.
        return fragment.getViewModel(qualifier = qualifier, owner = owner, clazz = MobileHomeViewModel::class, parameters = params)
    }
}
