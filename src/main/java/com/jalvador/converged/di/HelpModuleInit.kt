/*
 * Module block that registers HelpViewModel as a Koin ViewModel definition built by
 * HelpViewModelFactory.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.help.HelpViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object HelpModuleInit : Function1<Module, Unit> {
  override fun invoke(module: Module) {
    module.viewModel<HelpViewModel>(definition = HelpViewModelFactory)
  }
}
