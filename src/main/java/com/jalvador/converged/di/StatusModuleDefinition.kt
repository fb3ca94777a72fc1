/*
 * Registers StatusViewModel in a Koin module through the shared StatusViewModelFactory instance,
 * itself exposed as a single shared INSTANCE.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.status.StatusViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

class StatusModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.viewModel<StatusViewModel>(definition = StatusViewModelFactory.INSTANCE)
    }

    companion object {
        val INSTANCE: StatusModuleDefinition = StatusModuleDefinition()
    }
}
