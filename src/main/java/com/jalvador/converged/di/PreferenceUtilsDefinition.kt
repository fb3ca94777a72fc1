/*
 * Provides IPreferenceUtils as a PreferenceUtils built on the Koin Android context; the endpoint
 * retriever and the Retrofit setup both resolve it.
 */
package com.jalvador.converged.di

import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class PreferenceUtilsDefinition : (Scope, DefinitionParameters) -> IPreferenceUtils {
    override fun invoke(scope: Scope, params: DefinitionParameters): IPreferenceUtils {
        return PreferenceUtils(scope.androidContext())
    }
}
