/*
 * Registers DiagnosticResultsViewModel with Koin, built by DiagnosticResultsViewModelDefinition
 * whenever an owner needs a new instance.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.diagnostics.results.DiagnosticResultsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val diagnosticResultsModule = module {
    viewModel<DiagnosticResultsViewModel>(definition = DiagnosticResultsViewModelDefinition())
}
