/*
 * Provides one shared Gson with default builder settings through a Koin module, created on first
 * request.
 */
package com.jalvador.converged.serialization

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.dsl.module

/**
 * [Koin module][Module] with [Gson] support.
 */
val serializationModule = module(
    createdAtStart = false,
    override = false
) {
    single<Gson> {
        GsonBuilder().create()
    }
}
