/*
 * Wraps the outcome of a network call as a status, optional data, an optional error and a backend
 * type, and turns Retrofit responses or thrown exceptions into that shape. For a 2xx response with
 * a body, a stateCode in the body decides the case: "OK" gives a MOBILE success, and any other
 * value gives a MOBILE error built from a fixed table or from errorID. With no stateCode the body
 * becomes a CABLE success. Non-2xx responses become errors keyed on the HTTP code, and exceptions
 * become errors keyed on their class. Error paths log an "error.state" analytics event, while the
 * remaining factories build states directly.
 */
package com.jalvador.converged.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.network.retrofit.interceptor.NoInternetInterceptor
import app.api.headers.ErrorResponseFactory
import analytics.events.AnalyticsTracker
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

/**
 * Immutable holder in which every ERROR and LOADING state built here has null data, and
 * errorResponse is set only by the ERROR builders. type defaults to UNKNOWN, so only
 * create(response) and the factories taking a type set MOBILE or CABLE.
 */
data class Resource<out T>(
        val status: Status,
        val data: T?,
        val errorResponse: ErrorResponse? = null,
        val type: Type? = Type.UNKNOWN,
        val url: String? = null
) {

    /**
     * Same value as data, which is null on error or loading and also on a 2xx response that had no
     * body.
     */
    fun body(): T? {
        return data
    }

    /**
     * Null whenever there is no errorResponse, as in SUCCESS and LOADING states.
     */
    fun errorCode(): ErrorCode? = errorResponse?.errorCode

    fun isCable(): Boolean = type == Type.CABLE

    fun isError(): Boolean {
        return status == Status.ERROR
    }

    fun isMobile(): Boolean = type == Type.MOBILE

    val isSuccessful: Boolean
        get() = status == Status.SUCCESS

    fun status(): Status = status

    companion object {

        /**
         * Classifies a finished Retrofit response by checking HTTP success first, then body
         * presence, then the body's stateCode. Only the stateCode path can turn a 2xx into an
         * ERROR, and the request URL is stored in every result.
         */
        fun <T> create(response: Response<T>): Resource<T> {
            // Taken from the request attached to the raw OkHttp response.
            val url = response.raw().request.url.toUrl().toString()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    val gson = Gson()
                    // Round-trips the body through JSON into Basic to read stateCode and errorID
                    // whatever T is. A body without those fields gives nulls.
                    // A body that is not a JSON object gives null, and so a CABLE success.
                    val basic: Basic? = try {
                        gson.fromJson<Basic>(gson.toJson(body), Basic::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    val stateCode = basic?.stateCode
                    val error: ErrorResponse
                    val errorID: String? = basic?.errorID

                    // A null stateCode skips this whole block and falls through to the CABLE
                    // success below. Every non-"OK" branch must assign error, because the code
                    // after the when reads it.
                    if (stateCode != null) {
                        when (stateCode) {
                            "OK" -> {
                                // Only "OK" returns early, as a MOBILE success carrying the body
                                // unchanged.
                                return Resource(Status.SUCCESS, body, type = Resource.Type.MOBILE, url = url)
                            }
                            "AUTH_FAIL_NETWORK" -> {
                                error = ErrorResponse(ErrorCode.AUTH_FAIL_NETWORK,
                                        R.string.authentication_error_network_code,
                                        helpShiftId = R.string.helpshift_auth_fail_network)
                            }
                            "AUTH_FAIL_ID" -> {
                                error = ErrorResponse(ErrorCode.AUTH_FAIL_ID,
                                        R.string.authentication_error_id_code,
                                        helpShiftId = R.string.helpshift_auth_fail_id)
                            }
                            "NO_CARD" -> {
                                // Branches given only an ErrorCode take every other field from
                                // ErrorResponse's parameter defaults.
                                error = ErrorResponse(ErrorCode.NO_CARD)
                            }
                            "TOKEN_FAIL" -> {
                                error = ErrorResponse(ErrorCode.TOKEN_FAIL, R.string.we_keep_an_eye_on_our_errors)
                            }
                            "NO_CREDIT" -> {
                                // The NO_CREDIT state maps to ErrorCode.ECS12, not to a code of
                                // the same name.
                                error = ErrorResponse(ErrorCode.ECS12, R.string.we_keep_an_eye_on_our_errors)
                            }
                            "CARD_EXPIRED" -> {
                                error = ErrorResponse(ErrorCode.CARD_EXPIRED)
                            }
                            "EXPIRED_TOKEN" -> {
                                // helpShiftId is passed explicitly as null, so this error carries
                                // no help id whatever the default is.
                                error = ErrorResponse(ErrorCode.EXPIRED, R.string.expired, titleString = R.string.expired, showErrorCode = false, emoji = R.string.emoji_hour_glass, helpShiftId = null)
                            }
                            "MAINTENANCE" -> {
                                error = ErrorResponse(ErrorCode.MAINTENANCE, R.string.performing_maintenance, R.string.maintenance_in_progress, false, R.string.emoji_maintenance, null, 0, null, null, false, false)
                            }
                            "PAYMENT_DECLINED" -> {
                                error = ErrorResponse(ErrorCode.PAYMENT_DECLINED, R.string.not_enough_funds, titleString = R.string.insufficient_funds, showErrorCode = false)
                            }
                            "NO_RESPONSE" -> {
                                error = ErrorResponse(ErrorCode.NO_RESPONSE, R.string.we_keep_an_eye_on_our_errors)
                            }
                            "INVALID_CVV" -> {
                                error = ErrorResponse(ErrorCode.INVALID_CVV, R.string.top_up_invalid_cvv_error_message, titleString = R.string.top_up_invalid_cvv_error_title, showErrorCode = false, drawable = R.drawable.ic_invalid_cvv)
                            }
                            "NO_RIGHTS" -> {
                                error = ErrorResponse(ErrorCode.NO_RIGHTS, R.string.dialog_error_server_error, titleString = R.string.no_rights)
                            }
                            "" -> {
                                // An empty stateCode and "ERROR" are handled alike. The body's
                                // errorID, when present, picks the error through
                                // ErrorResponseFactory, and otherwise a plain GENERIC error is
                                // used.
                                if (errorID != null) {
                                    error = ErrorResponseFactory.fromCode(errorID)
                                } else {
                                    error = ErrorResponse(ErrorCode.GENERIC)
                                }
                            }
                            "ERROR" -> {
                                if (errorID != null) {
                                    error = ErrorResponseFactory.fromCode(errorID)
                                } else {
                                    error = ErrorResponse(ErrorCode.GENERIC)
                                }
                            }
                            else -> {
                                // Any unlisted stateCode, for example "FOO", lands here as GENERIC
                                // with showErrorCode false.
                                error = ErrorResponse(ErrorCode.GENERIC, R.string.we_keep_an_eye_on_our_errors, showErrorCode = false, emoji = R.string.emoji_monkey)
                            }
                        }

                        // The analytics payload for this case holds the raw stateCode, a derived
                        // errorCode, and errorID only when the body had one.
                        val dMap = HashMap<String, Any>()
                        dMap.put("stateCode", stateCode)
                        // GENERIC errors report "EC:" plus the error's errorId, so one whose
                        // errorId is null reports just "EC:". Other codes report their str, for
                        // example stateCode "TOKEN_FAIL" reports ErrorCode.TOKEN_FAIL.str.
                        dMap.put("errorCode", if (error.errorCode == ErrorCode.GENERIC) "EC:" +
                                error.errorId.orEmpty() else error.errorCode.str)
                        if (errorID != null) {
                            dMap.put("errorID", errorID)
                        }
                        AnalyticsTracker.logDynatraceMessage("error.state", dMap)

                        try {
                            // Attaches the whole body as a JSONObject so the error keeps the
                            // server payload. If that parse fails, data is left as it was.
                            error.data = JSONObject(gson.toJson(body))
                        } catch (e: JSONException) {
                            //ignored
                        }
                        // Error results carry no data, so the payload is reachable only through
                        // errorResponse.data.
                        return Resource(Status.ERROR, null, errorResponse = error, type = Resource.Type.MOBILE, url = url)
                    }
                }

                // Reached for a 2xx with no stateCode, and also for a 2xx with a null body, which
                // yields SUCCESS with null data.
                return Resource(Status.SUCCESS, body, type = Resource.Type.CABLE, url = url)
            } else {
                // Non-2xx path, where the HTTP code is logged before any ErrorCode is chosen. For
                // example, 503 logs errorCode "HTTP-503".
                val code: Int? = response.code()
                val dMap = HashMap<String, Any>()
                dMap.put("stateCode", "common.httperror")
                dMap.put("errorCode", "HTTP-$code")
                AnalyticsTracker.logDynatraceMessage("error.state", dMap)
                val error: ErrorResponse
                // Only 400, 401, 403, 404, 500 and 504 get their own ErrorCode. Any other status,
                // such as 503, becomes GENERIC with the number kept in responseCode. 401 uses a
                // different help id from the rest, and 403 a different message.
                when (code) {
                    400 -> {
                        error = ErrorResponse(ErrorCode.HTTP400,
                                R.string.we_keep_an_eye_on_our_errors,
                                responseCode = code,
                                helpShiftId = R.string.helpshift_faq_server_error)
                    }
                    401 -> {
                        error = ErrorResponse(ErrorCode.HTTP401,
                                R.string.we_keep_an_eye_on_our_errors,
                                responseCode = code,
                                helpShiftId = R.string.helpshift_cableloginfail_productid)
                    }
                    403 -> {
                        error = ErrorResponse(ErrorCode.HTTP403,
                                R.string.dialog_error_unexpected_error,
                                responseCode = code,
                                helpShiftId = R.string.helpshift_faq_server_error)
                    }
                    404 -> {
                        error = ErrorResponse(ErrorCode.HTTP404,
                                R.string.we_keep_an_eye_on_our_errors,
                                responseCode = code,
                                helpShiftId = R.string.helpshift_faq_server_error)
                    }
                    500 -> {
                        error = ErrorResponse(ErrorCode.HTTP500,
                                R.string.we_keep_an_eye_on_our_errors,
                                responseCode = code,
                                helpShiftId = R.string.helpshift_faq_server_error)
                    }
                    504 -> {
                        error = ErrorResponse(ErrorCode.HTTP504,
                                R.string.we_keep_an_eye_on_our_errors,
                                responseCode = code,
                                helpShiftId = R.string.helpshift_faq_server_error)
                    }
                    else -> {
                        error = ErrorResponse(ErrorCode.GENERIC,
                                R.string.we_keep_an_eye_on_our_errors,
                                responseCode = code,
                                helpShiftId = R.string.helpshift_faq_server_error)
                    }
                }
                // The error body is read as text once and parsed as a JSON object. A body that is
                // not a JSON object leaves data as it was.
                try {
                    response.errorBody()?.let {
                        error.data = JSONObject(it.charStream().readText())
                    }
                } catch (e: JSONException) {
                    //ignored
                }
                // A second "error.state" event carries the numeric status and the chosen
                // ErrorCode's str. For example, 503 logs httpStateCode 503 with GENERIC's str.
                val map = HashMap<String, Any>()
                map.put("httpStateCode", response.code())
                map.put("errorCode", error.errorCode.str)
                AnalyticsTracker.logDynatraceMessage("error.state", map)
                // type is UNKNOWN on this path because the body is never checked for a stateCode.
                return Resource(Status.ERROR, null, errorResponse = error, type = Resource.Type.UNKNOWN, url = url)
            }
        }

        /**
         * Maps an exception thrown during the call to an ERROR with UNKNOWN type and no URL. Every
         * throwable is first logged, wrapped in a new Exception.
         */
        fun <T> create(throwable: Throwable): Resource<T> {
            AnalyticsTracker.logException(Exception(throwable))
            val error: ErrorResponse
            // Branch order matters here. UnknownHostException, SSLHandshakeException and
            // SocketTimeoutException are all IOException subclasses, so the IOException branch
            // must stay below them or it would match them first.
            when (throwable) {
                is UnknownHostException -> {
                    error = ErrorResponse(ErrorCode.UNKNOWNHOSTEXCEPTION, R.string.we_keep_an_eye_on_our_errors)
                }
                is SSLHandshakeException -> {
                    error = ErrorResponse(ErrorCode.SSLHANDSHAKEEXCEPTION, R.string.we_keep_an_eye_on_our_errors)
                }
                is SocketTimeoutException -> {
                    // Besides the exception log, only the timeout and the two no-connection cases
                    // log an "error.state" event.
                    val map = HashMap<String, Any>()
                    map.put("stateCode", "timeout")
                    AnalyticsTracker.logDynatraceMessage("error.state", map)
                    error = ErrorResponse(ErrorCode.CONNECT_TIMEOUT, R.string.we_keep_an_eye_on_our_errors)
                }
                is NoInternetInterceptor.NoConnectivityException -> {
                    // Both NoInternetInterceptor exceptions build the same NO_INTERNET error, with
                    // the no-internet layout, the alert icon and the try-again label.
                    val map = HashMap<String, Any>()
                    map.put("stateCode", "noconnectivity")
                    AnalyticsTracker.logDynatraceMessage("error.state", map)
                    error = ErrorResponse(ErrorCode.NO_INTERNET,
                            errorMessage = R.string.no_internet_body,
                            titleString = R.string.no_internet_title,
                            showErrorCode = true,
                            view = R.layout.dialog_error_no_internet,
                            drawable = R.drawable.ic_alert,
                            primaryButtonText = R.string.try_again)
                }
                is NoInternetInterceptor.NoInternetException -> {
                    val map = HashMap<String, Any>()
                    map.put("stateCode", "noconnectivity")
                    AnalyticsTracker.logDynatraceMessage("error.state", map)
                    error = ErrorResponse(ErrorCode.NO_INTERNET,
                            errorMessage = R.string.no_internet_body,
                            titleString = R.string.no_internet_title,
                            showErrorCode = true,
                            view = R.layout.dialog_error_no_internet,
                            drawable = R.drawable.ic_alert,
                            primaryButtonText = R.string.try_again)
                }
                is IOException -> {
                    // Any remaining IOException that the more specific checks above did not match.
                    error = ErrorResponse(ErrorCode.IOEXCEPTION, R.string.we_keep_an_eye_on_our_errors)
                }
                else -> {
                    // Anything not matched above falls back to GENERIC.
                    error = ErrorResponse(ErrorCode.GENERIC, R.string.we_keep_an_eye_on_our_errors)
                }
            }

            return Resource(Status.ERROR, null, errorResponse = error)
        }

        /**
         * Builds an ERROR with a chosen type and an optional URL, skipping the response parsing
         * and analytics that create performs.
         */
        fun <T> error(errorResponse: ErrorResponse, type: Type, url: String? = null): Resource<T> {
            return Resource(
                    status = Resource.Status.ERROR,
                    data = null,
                    errorResponse = errorResponse,
                    type = type,
                    url = url
            )
        }

        /**
         * Same, but without type or URL, so type stays UNKNOWN and url stays null.
         */
        fun <T> error(errorResponse: ErrorResponse): Resource<T> = Resource(
                status = Resource.Status.ERROR,
                data = null,
                errorResponse = errorResponse
        )

        /**
         * LOADING has neither data nor error, so isError and isSuccessful both return false.
         */
        fun <T> loading(): Resource<T> {
            return Resource(status = Resource.Status.LOADING, data = null)
        }

        /**
         * Accepts null data, and type stays UNKNOWN.
         */
        fun <T> success(data: T?): Resource<T> = Resource(
                status = Resource.Status.SUCCESS,
                data = data
        )

        /**
         * Typed success of the kind create(response) produces, for callers that already hold the
         * parsed data.
         */
        fun <T> success(data: T, type: Type, url: String? = null): Resource<T> {
            return Resource(status = Resource.Status.SUCCESS,
                    data = data,
                    type = type,
                    url = url)
        }
    }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    /**
     * In create, MOBILE marks bodies that carried a stateCode and CABLE marks 2xx bodies without
     * one. UNKNOWN covers HTTP errors and exceptions.
     */
    enum class Type {
        MOBILE,
        CABLE,
        UNKNOWN
    }
}
