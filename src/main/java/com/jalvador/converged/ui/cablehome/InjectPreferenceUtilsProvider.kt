/*
 * Resolves IPreferenceUtils on each invoke from the Koin container reachable through the given
 * ComponentCallbacks.
 */
package com.jalvador.converged.ui.cablehome

import android.content.ComponentCallbacks
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectPreferenceUtilsProvider(private val componentCallbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) :
        () -> IPreferenceUtils {

    /**
     * The optional qualifier and parameters are forwarded unchanged.
     */
    override fun invoke()  = componentCallbacks.getKoin().get<IPreferenceUtils>(
            qualifier = qualifier,
            parameters = parameters
    )
}
