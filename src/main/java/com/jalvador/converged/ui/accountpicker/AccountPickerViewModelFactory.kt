/*
 * Hands out one cached AccountPickerViewModel: the first create call builds it with the given
 * injector, and later calls return that same instance and ignore their injector.
 */
package com.jalvador.converged.ui.accountpicker

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory

object AccountPickerViewModelFactory : ViewModelFactory {

    var instance: AccountPickerViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel = instance ?: AccountPickerViewModel(dependencyInjector).also { instance = it }
}
