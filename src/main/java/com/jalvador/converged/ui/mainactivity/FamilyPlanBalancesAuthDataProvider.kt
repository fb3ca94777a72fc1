/*
 * Returns, from a suspend call, the auth data map it was given.
 */
package com.jalvador.converged.ui.mainactivity

class FamilyPlanBalancesAuthDataProvider(
    private val authData: Map<String, String>
) {
    suspend operator fun invoke(): Map<String, String> = authData
}
