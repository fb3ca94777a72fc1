/*
 * Defines one suspending call that refreshes mobile authentication data, wrapped in a Resource.
 */
package com.jalvador.converged.ui.mainactivity.auth

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData

interface AuthRefresher {

    suspend fun refreshAuthToken(): Resource<MobileAuthData>
}
