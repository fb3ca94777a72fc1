/*
 * Registers one shared DashboardJsonMapper with Koin, built on first injection.
 */
package com.jalvador.converged.dashboard

import dashboard.DashboardJsonMapper
import org.koin.dsl.module

val dashboardModule = module {
    single { DashboardJsonMapper() }
}
