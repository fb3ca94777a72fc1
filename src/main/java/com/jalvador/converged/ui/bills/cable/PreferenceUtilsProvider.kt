/*
 * Returns an IPreferenceUtils, looked up through the component callbacks' f() chain with the
 * stored qualifier and parameters, each time it is invoked.
 */
package com.jalvador.converged.ui.bills.cable

import android.content.ComponentCallbacks
import flow.f
import com.jalvador.converged.util.IPreferenceUtils

class PreferenceUtilsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: rl.a_2?,
    private val parameters: (() -> Any)?
) : Function0<IPreferenceUtils?> {
    override fun invoke(): IPreferenceUtils? = callbacks.f().a.a().a(
        IPreferenceUtils::class,
        qualifier,
        parameters
    )
}
