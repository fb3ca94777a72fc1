/*
 * A function object that, on each call, looks up the Koin context registered for the given
 * component and resolves IPreferenceUtils from its root scope, using the optional qualifier and
 * parameters.
 */
package com.jalvador.converged.ui.settings.securitylock

import android.content.ComponentCallbacks
import com.jalvador.converged.util.IPreferenceUtils
import flow.ModuleRegistry
import org.koin.core.qualifier.Qualifier

internal class InjectPreferenceUtilsLambda(private val thisInject: ComponentCallbacks, private val
    qualifier: Qualifier?, private val parameters: (() -> Any)?) : () -> Any {
  override fun invoke(): Any {
    return (ModuleRegistry.getKoinContext(thisInject).koin.rootScope.get(IPreferenceUtils::class, qualifier,
        parameters))
  }
}
