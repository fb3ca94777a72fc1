/*
 * Runs as an OkHttp interceptor that logs each request's method and URL, then checks connectivity
 * before passing the request down the chain. A failed check throws one of two IOException
 * subclasses, each with a fixed message, so the call fails and the request is never sent.
 */
package com.jalvador.converged.network.retrofit.interceptor

import android.content.Context
import com.jalvador.converged.util.NetworkUtil
import logging.Logger
import okhttp3.Interceptor
import java.io.IOException

/**
 * Interceptor that fails requests when there is no network connection
 * or when there is a connection but no internet access
 */
class NoInternetInterceptor(val context: Context) : Interceptor {

    class NoConnectivityException : IOException() {
        override val message: String?
            get() = "No network available, please check your WiFi or Data connection"
    }

    class NoInternetException : IOException() {
        override val message: String?
            get() = "No internet available, please check your connected WIFi or Data"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        Logger.log("API request: ${chain.request().method} ${chain.request().url} ")
        // The connection check comes first, so with no network the internet check is skipped and
        // NoConnectivityException is thrown instead.
        if (!NetworkUtil.isConnectionOn(context)) {
            throw NoConnectivityException()
        }

        if (!NetworkUtil.isInternetAvailable()) {
            throw NoInternetException()
        }

        return chain.proceed(chain.request())
    }
}
