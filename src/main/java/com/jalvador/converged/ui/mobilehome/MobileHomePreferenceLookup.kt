package com.jalvador.converged.ui.mobilehome

import android.content.ComponentCallbacks
import com.jalvador.converged.util.IPreferenceUtils

/**
 * A lambda to lookup an implementation of the IPreferenceUtils interface
 */
class MobileHomePreferenceLookup(private val componentCallbacks: ComponentCallbacks, private val name: rl.a_2?, private val params: Function0<*>?) : Function0<IPreferenceUtils> {
    override fun invoke(): IPreferenceUtils {
        // Nothing is cached: every invoke repeats the lookup and passes name and params through
        // unchanged.
        val registry = ck.d_2.f(componentCallbacks)
        return registry.a.a().a(IPreferenceUtils::class, name, params)
    }
}
