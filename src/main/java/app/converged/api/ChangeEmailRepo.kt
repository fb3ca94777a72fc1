package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic

/**
 * Posts a request body to a URL given by the caller and reads the basic mobile answer.
 */
interface ChangeEmailRepo {
    suspend fun fetchBasicByUrl(
        headers: Map<String, String>,
        urlMap: Map<String, String>,
        params: String
    ): Resource<Basic>
}
