/*
 * A zero-argument function that, each time it is invoked, resolves an AppService from the Koin
 * container reached through the given component callbacks.
 */
package com.jalvador.converged.ui.mainactivity

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import services.AppService

class InjectAppService(private val componentCallbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<Any?>(0), kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? {
        // The stored qualifier and parameters are passed to every lookup; null means none.
        return componentCallbacks.getKoin().get<AppService>(qualifier, parameters)
    }
}
