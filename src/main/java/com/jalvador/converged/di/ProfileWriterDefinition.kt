/*
 * Creates a new argument-free ProfileWriter each time firebaseModule's factory binding is
 * resolved.
 */
package com.jalvador.converged.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.storage.ProfileWriter

class ProfileWriterDefinition : (Scope, DefinitionParameters) -> ProfileWriter {
    override fun invoke(scope: Scope, params: DefinitionParameters): ProfileWriter {
        return ProfileWriter()
    }
}
