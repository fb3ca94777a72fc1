/*
 * A zero-argument function that resolves an OAuthSessionStore from the Koin container of the given
 * component callbacks whenever it is invoked, returned typed as Any?.
 */
package com.jalvador.converged.ui.mainactivity

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.converged.api.OAuthSessionStore

class InjectOAuthSessionStore(private val componentCallbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<Any?>(0), kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? {
            // The lookup runs on every call, not once at construction.
            return componentCallbacks.getKoin().get<OAuthSessionStore>(qualifier, parameters)
        }
}
