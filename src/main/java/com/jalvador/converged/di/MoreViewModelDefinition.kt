/*
 * Koin definition that builds MoreViewModel from the main and IO dispatchers plus two dependencies
 * that Koin resolves by type.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.more.MoreViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.core.definition.Definition

internal val MoreViewModelDefinition: Definition<MoreViewModel> = {
    MoreViewModel(
        Dispatchers.Main,
        Dispatchers.IO,
        get(),
        get(),
    )
}
