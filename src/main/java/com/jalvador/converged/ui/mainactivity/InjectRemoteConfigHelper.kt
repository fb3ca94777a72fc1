/*
 * Resolves a RemoteConfigHelper from Koin, via the given component callbacks, each time this
 * zero-argument function is invoked, and forwards the qualifier and parameters given at
 * construction to every lookup.
 */
package com.jalvador.converged.ui.mainactivity

import android.content.ComponentCallbacks
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectRemoteConfigHelper(private val componentCallbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<Any?>(0), kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? {
            // Koin throws if no matching definition is registered.
            return componentCallbacks.getKoin().get<RemoteConfigHelper>(qualifier, parameters)
        }
}
