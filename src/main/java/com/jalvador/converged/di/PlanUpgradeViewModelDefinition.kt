/*
 * Koin definition that builds PlanUpgradeViewModel. It reads JalvaDorApp.instance directly rather
 * than through Koin, then adds five Koin-resolved dependencies.
 */
package com.jalvador.converged.di

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.plan.planupgrade.PlanUpgradeViewModel
import org.koin.core.definition.Definition

internal val PlanUpgradeViewModelDefinition: Definition<PlanUpgradeViewModel> = {
    PlanUpgradeViewModel(
        JalvaDorApp.instance,
        get(),
        get(),
        get(),
        get(),
        get()
    )
}
