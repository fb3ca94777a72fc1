package com.jalvador.converged.time

import org.koin.dsl.module
import time.TimeProvider

/** [Koin module][Module] with [TimeProvider] support. */
val timeProviderModule = module {
    // One TimeProvider instance is shared by every consumer of this module.
    single<TimeProvider> { TimeProvider() }
}
