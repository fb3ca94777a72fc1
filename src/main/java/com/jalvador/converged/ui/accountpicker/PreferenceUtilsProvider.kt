/*
 * Resolves IPreferenceUtils from the root scope of the Koin instance reached through the given
 * component, passing on the optional qualifier and parameters. The lookup runs again on each
 * invoke, and nothing is cached here.
 */
package com.jalvador.converged.ui.accountpicker

import android.content.ComponentCallbacks
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PreferenceUtilsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> IPreferenceUtils {
    override fun invoke(): IPreferenceUtils = callbacks
        .getKoin()
        .scopeRegistry
        .rootScope
        .get(IPreferenceUtils::class, qualifier, parameters)
}
