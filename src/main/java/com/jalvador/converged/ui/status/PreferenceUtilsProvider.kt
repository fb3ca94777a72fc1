/*
 * Looks up IPreferenceUtils in the Koin container reachable from the given component. Each
 * invocation forwards the optional qualifier and parameters to that lookup.
 */
package com.jalvador.converged.ui.status

import android.content.ComponentCallbacks
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PreferenceUtilsProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> IPreferenceUtils {
  /**
   * A null qualifier selects the unqualified definition, and null parameters pass none.
   */
  override fun invoke(): IPreferenceUtils =
      thisInject.getKoin().get(IPreferenceUtils::class, qualifier, parameters)
}
