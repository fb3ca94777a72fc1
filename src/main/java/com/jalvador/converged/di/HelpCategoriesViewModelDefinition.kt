/*
 * Creates HelpCategoriesViewModel with no constructor arguments, ignoring both the Koin scope and
 * any definition parameters passed in.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.help.HelpCategoriesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class HelpCategoriesViewModelDefinition : (Scope, DefinitionParameters) -> HelpCategoriesViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): HelpCategoriesViewModel {
        return HelpCategoriesViewModel()
    }
}
