/*
 * Registers one shared DynatraceActionReporter as the ActionReporter in Koin.
 */
package com.jalvador.converged.tracking

import org.koin.dsl.module
import useraction.ActionReporter
import useraction.DynatraceActionReporter

val trackerModule = module {
    single<ActionReporter> { DynatraceActionReporter() }
}
