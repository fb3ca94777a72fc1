/*
 * Koin definition that builds ReviewPlanChangesViewModel from JalvaDorApp.instance and six further
 * dependencies.
 */
package com.jalvador.converged.di

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.plan.reviewplan.ReviewPlanChangesViewModel
import org.koin.core.definition.Definition

/**
 * The application instance is read directly, not from Koin, while each get() resolves by the type
 * of its constructor position.
 */
internal val ReviewPlanChangesViewModelDefinition: Definition<ReviewPlanChangesViewModel> =
    {
        ReviewPlanChangesViewModel(
            JalvaDorApp.instance,
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
