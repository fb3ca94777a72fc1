/*
 * Looks up an IPreferenceUtils instance on each invoke through the given callbacks, forwarding the
 * optional qualifier and parameters unchanged.
 */
package com.jalvador.converged.ui.appointment

import android.content.ComponentCallbacks
import com.jalvador.converged.util.IPreferenceUtils

class PreferenceUtilsInjector(private val callbacks: ComponentCallbacks, private val qualifier: rl.a_2?, private val parameters: (() -> Any?)?) : Function0<Any> {
    override fun invoke(): Any {
        return ck.d_2.f(callbacks).a.a().a(IPreferenceUtils::class, qualifier, parameters)
    }
}
