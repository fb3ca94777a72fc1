/*
 * Resolves IPreferenceUtils from the Koin container reached through the given component. It passes
 * the qualifier and parameters on each invoke, and Koin's definition decides whether the result is
 * shared.
 */
package com.jalvador.converged.ui.mobilehome

import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition

/**
 * A lambda to lookup an implementation of the IPreferenceUtils interface
 */
class MobileHomePreferenceLookup(private val componentCallbacks: ComponentCallbacks, private val name: Qualifier?, private val params: ParametersDefinition?) : Function0<IPreferenceUtils> {
    override fun invoke(): IPreferenceUtils {
        val registry = componentCallbacks.getKoin()
        // Koin throws if no definition matches this type and qualifier.
        return registry.get(IPreferenceUtils::class, name, params)
    }
}
