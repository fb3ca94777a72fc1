/*
 * A Koin scope serves as an AndroidX ViewModel factory.
 */
package viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.scope.Scope
import viewmodel.ViewModelParams

class KoinViewModelFactory<T : ViewModel>(val scope: Scope, val parameters: ViewModelParams<T>) : ViewModelProvider.Factory {

    /**
     * modelClass is not used; the class, qualifier and parameters held in parameters go to scope.a
     * instead.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = scope.a(
            parameters.clazz, parameters.qualifier, parameters.parameters)
}
