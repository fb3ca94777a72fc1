/*
 * Registers ProfileWriter as a factory, so each request builds a new writer.
 */
package com.jalvador.converged.di

import org.koin.dsl.module
import app.storage.ProfileWriter

val firebaseModule = module {
    factory<ProfileWriter>(definition = ProfileWriterDefinition())
}
