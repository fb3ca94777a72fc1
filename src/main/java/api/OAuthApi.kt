/*
 * Declares POST calls for OAuth tokens and mobile auth data, each sent with the given headers to a
 * caller-built URL.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface OAuthApi {
    @FormUrlEncoded
    @POST
    suspend fun requestOAuthToken(@HeaderMap headers: Map<String, String>, @FieldMap params: Map<String, String>, @Url url: String):
            Resource<OAuthToken>

    /**
     * No body parameter is declared, so this call and fetchMobileAuthData differ only by their
     * headers and URL.
     */
    @POST
    suspend fun refreshOAuthToken(@HeaderMap headers: Map<String, String>, @Url url: String): Resource<OAuthToken>

    @POST
    suspend fun fetchMobileAuthData(@HeaderMap headers: Map<String, String>, @Url url: String): Resource<MobileAuthData>

    @POST
    suspend fun postMobileAuth(@HeaderMap headers: Map<String, String>, @Body params: Map<String, String>, @Url url: String): Resource<MobileAuthData>

}
