package com.jalvador.converged.device

import device.DeviceModelIdRetriever
import org.koin.dsl.module

val deviceModule = module {
    // Built once on first injection; every consumer receives this same DeviceModelIdRetriever.
    single { DeviceModelIdRetriever() }
}
