/*
 * A zero-argument function that looks up the IPreferenceUtils binding in Koin through the given
 * component callbacks each time it is invoked.
 */
package com.jalvador.converged.ui.mainactivity

import android.content.ComponentCallbacks
import com.jalvador.converged.util.IPreferenceUtils
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectPreferenceUtils(private val componentCallbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<Any?>(0), kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? {
        // The qualifier and parameters select and configure the binding; null leaves them unset.
        return componentCallbacks.getKoin().get<IPreferenceUtils>(qualifier, parameters)
    }
}
