/*
 * Offers a cached SetSpendCapViewModel through create and an uncached one through createSingle.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.SetSpendCapViewModel

object SetSpendCapViewModelFactory : ViewModelFactory {
    private var setSpendCapViewModelInstance: SetSpendCapViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (setSpendCapViewModelInstance == null) {
            setSpendCapViewModelInstance = SetSpendCapViewModel(dependencyInjector)
        }
        return setSpendCapViewModelInstance!!
    }

    /**
     * Each call builds a fresh, unstored view model whose state is independent of the shared
     * instance. The declared return type is ViewModel, so callers must cast it to reach
     * SetSpendCapViewModel members.
     */
    fun createSingle(dependencyInjector: DependencyInjector): ViewModel {
        return SetSpendCapViewModel(dependencyInjector)
    }
}
