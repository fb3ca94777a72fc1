/*
 * Registers HelpCategoriesViewModel with Koin, created through HelpCategoriesViewModelDefinition
 * when a view model owner needs one.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.help.HelpCategoriesViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val helpCategoriesModule = module {
    viewModel<HelpCategoriesViewModel>(definition = HelpCategoriesViewModelDefinition())
}
