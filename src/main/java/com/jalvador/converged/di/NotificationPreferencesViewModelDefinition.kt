/*
 * Koin definition that builds NotificationPreferencesViewModel with no arguments, so it needs
 * nothing else registered in Koin.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.notifications.NotificationPreferencesViewModel
import org.koin.core.definition.Definition

internal val NotificationPreferencesViewModelDefinition: Definition<NotificationPreferencesViewModel> = {
    NotificationPreferencesViewModel()
}
