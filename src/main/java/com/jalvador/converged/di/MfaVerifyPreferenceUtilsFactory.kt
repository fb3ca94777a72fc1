/*
 * Creates a PreferenceUtils from the Android context held by Koin, so Koin must have been started
 * with an Android context.
 */
package com.jalvador.converged.di

import org.koin.android.ext.koin.androidContext

object MfaVerifyPreferenceUtilsFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.jalvador.converged.util.PreferenceUtils> {
   override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters): com.jalvador.converged.util.PreferenceUtils = com.jalvador.converged.util.PreferenceUtils(scope.androidContext())
}
