package app.converged.api

import api.SetSubscriberNameApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic

/**
 * Posts the params through SetSubscriberNameApi.postParams to the caller's URL and returns the Basic result
 * unchanged.
 */
class SetSubscriberNameRepository(private val setSubscriberNameApi: SetSubscriberNameApi) : SetSubscriberNameRepo {
    override suspend fun postBasicRequest(
        header: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<Basic> {
        return setSubscriberNameApi.postParams(header, params, url)
    }
}
