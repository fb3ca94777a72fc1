/*
 * Forwards one posted request to the subscriber-role API and returns its Resource<Basic>
 * unchanged.
 */
package app.converged.api

import api.SetSubscriberRoleApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic

/**
 * Same shape as SetSubscriberNameRepository, but posts through SetSubscriberRoleApi instead of SetSubscriberNameApi.
 */
class SetSubscriberRoleRepository(private val setSubscriberRoleApi: SetSubscriberRoleApi) : SetSubscriberRoleRepo {
    /**
     * The interface method is named postBasicFallbackRequest, yet it calls the same postParams
     * method as the name repository, only on a different API object.
     */
    override suspend fun postBasicFallbackRequest(
        header: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<Basic> {
        return setSubscriberRoleApi.postParams(header, params, url)
    }
}
