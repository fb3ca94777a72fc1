/*
 * Supplies Koin with a ManageUserRepo built on whatever ManageUserApi the scope resolves, so some
 * loaded module must define ManageUserApi.
 */
package com.jalvador.converged.di

object MfaVerifyManageUserRepoFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.jalvador.converged.repository.ManageUserRepo> {
   override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters): com.jalvador.converged.repository.ManageUserRepo = com.jalvador.converged.repository.ManageUserRepo(scope.get<api.ManageUserApi>())
}
