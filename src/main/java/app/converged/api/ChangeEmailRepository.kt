package app.converged.api

import api.ChangeEmailApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic

/**
 * Adapts ChangeEmailApi to the ChangeEmailRepo contract. params is forwarded unchanged as a single
 * string, and the endpoint is chosen through urlMap.
 */
class ChangeEmailRepository(private val profileChangeEmailAddressApi: ChangeEmailApi) :
    ChangeEmailRepo {

    override suspend fun fetchBasicByUrl(
        headers: Map<String, String>,
        urlMap: Map<String, String>,
        params: String
    ): Resource<Basic> =
        profileChangeEmailAddressApi.postParams(headers, urlMap, params)
}
