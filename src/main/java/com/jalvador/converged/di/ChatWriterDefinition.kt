/*
 * Koin definition that builds a ChatWriter with no injected dependencies.
 */
package com.jalvador.converged.di

import org.koin.core.definition.Definition
import app.storage.ChatWriter

internal val ChatWriterDefinition: Definition<ChatWriter> = {
    ChatWriter()
}
