/*
 * Resolves StatusViewModel through Koin's getSharedViewModel, scoped to whatever store owner the
 * owner function returns, such as ActivityViewModelStoreProvider. Fragments using the same owner
 * receive one shared instance.
 */
package com.jalvador.converged.ui.status

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class StatusViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?,
) : () -> ViewModel {
  /**
   * The declared type is ViewModel, so callers must cast to reach StatusViewModel members.
   */
  override fun invoke(): ViewModel = fragment.getSharedViewModel(qualifier = qualifier, owner = owner,
      clazz = StatusViewModel::class, parameters = parameters)
}
