package network

import android.content.Context
import app.api.headers.ApiRequestHeaders
import com.jalvador.converged.network.retrofit.interceptor.NoInternetInterceptor
import com.jalvador.converged.util.IPreferenceUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client every API interface is created from. The services pass full URLs
 * (@Url), so baseUrl only matters to the few with relative paths; it must end in "/".
 */
object RetrofitFactory {

    fun createRetrofit(
        context: Context,
        logBody: Boolean,
        sharedPreferences: IPreferenceUtils,
        isCableUserInput: Boolean,
        baseUrl: String = ApiRequestHeaders.getAkanaBaseUrl()
    ): Retrofit {
        val client = OkHttpClient.Builder()
            .addInterceptor(NoInternetInterceptor(context))
            .addInterceptor(SessionExpiryInterceptor(sharedPreferences, isCableUserInput))
            .apply {
                if (logBody) addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(ResourceCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * A 401 answer means the signed-in session has run out: it is marked expired for the cable or
     * the mobile user, whichever the client was built for, so the screens can offer sign-in again.
     */
    private class SessionExpiryInterceptor(
        private val sharedPreferences: IPreferenceUtils,
        private val isCableUser: Boolean
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            if (response.code == 401) {
                sharedPreferences.putBoolean(if (isCableUser) "IS_CABLE_AUTH_EXPIRED" else "IS_MOBILE_AUTH_EXPIRED", true)
            }
            return response
        }
    }
}
