/*
 * Lazily builds one MobileProfileViewModel on the first create call and returns that same object
 * on every later call, whichever injector is passed.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.MobileProfileViewModel

object MobileProfileViewModelFactory : ViewModelFactory {
    /**
     * Null until the first create call; nothing here resets it.
     */
    private var mobileProfileViewModelInstance: MobileProfileViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (mobileProfileViewModelInstance == null) {
            mobileProfileViewModelInstance = MobileProfileViewModel(dependencyInjector)
        }
        return mobileProfileViewModelInstance!!
    }
}
