package com.jalvador.converged.ui.status

import android.content.ComponentCallbacks
import com.jalvador.converged.util.IPreferenceUtils

/**
 * Runs the lookup on every invoke. A null qualifier or parameters is passed through unchanged.
 */
class PreferenceUtilsProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rl.a_2?,
    private val parameters: (() -> ParameterList)?,
) : () -> IPreferenceUtils {
  override fun invoke(): IPreferenceUtils =
      ck.d_2.f(thisInject).a.a().a(IPreferenceUtils::class, qualifier, parameters)
}
