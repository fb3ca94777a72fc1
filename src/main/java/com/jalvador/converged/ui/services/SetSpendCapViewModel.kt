/*
 * Sends spend-cap set or delete requests for the selected balance and reports the outcome through
 * setSpendCapData. setSpendCap takes its credentials from a stored OAuth msisdn (the ecare path,
 * which also adds a Bearer header) or else from the mobile login repository, builds the request
 * body and posts it on the IO scope. Results are handled on the UI scope. Success records a
 * timestamped SpendCapEntry and clears the cached spend-cap value. A 401 on the ecare path
 * refreshes the token once through handleMobile401 and runs the request again, with the shared
 * apiRetry flag blocking a second retry.
 */
package com.jalvador.converged.ui.services

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.capping.MACappingSet
import com.jalvador.converged.model.mobile.spendcap.SpendCapEntry
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import app.api.headers.ApiRequestHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

class SetSpendCapViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    private val spendCapRepo = dependencyInjector.getSpendCapRepository()
    private val apiCacheRepo = dependencyInjector.getCacheApi()
    private val mobileLoginRepo = dependencyInjector.getLoginRepository(false)
    private val spendCapSetDao = dependencyInjector.getSpendCapSetDao()
    private val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())
    private val sharedPreferences = dependencyInjector.getPreferencesUtils()
    private val authRepo = dependencyInjector.getAuthenticationRepo()
    private val deviceRepo = dependencyInjector.getDeviceRepository()

    private fun getMobileOAuthMsisdn(): String? {
        return sharedPreferences.getString("ECARE_OAUTH_MSISDN")
    }
    /**
     * Set before the single 401 retry and reset on success or after a second 401, so a token
     * refresh is tried at most once in a row.
     */
    var apiRetry = false

    // Refreshes the OAuth token and re-runs the call, or reports a 401 when the URL map lacks the auth details.
    private suspend fun handleMobile401(urlMap: Map<String, String>, token: OAuthToken?, runAPi: (Map<String, String>, OAuthToken?) -> Unit) {
        // Both map entries must be present; if either is missing, the 401 goes to the global
        // ErrorLiveData instead of a retry.
        if (urlMap["authHeaderValue"] == null || urlMap["refreshUrl"] == null) {
            uiScope.launch {
                ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.MOBILE))
            }

        } else {
            // Refreshes with the refresh token of the token that failed. The caller in setSpendCap
            // ignores the token passed to runAPi and fetches the default token again.
            val token = authRepo.getOAuthToken(token?.refresh_token)
            runAPi.invoke(urlMap, token.data)
        }
    }

    fun clearSpendCapData() {
        setSpendCapData.value = null
    }

    fun removeSpendCap(balanceHolder: BalanceHolder?, urlMap: Map<String, String>) {
        setSpendCap(balanceHolder, urlMap, null, MACappingSet.Delete)
    }

    /**
     * amount is given in whole units and sent multiplied by 100, so 25 becomes 2500; a null amount
     * leaves the field out, as removeSpendCap does.
     */
    fun setSpendCap(balanceHolder: BalanceHolder?, urlMap: Map<String, String>, amount: Int?, action: MACappingSet) {
        val deviceMap = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        var mobileAuthData = getMobileOAuthMsisdn()?.let { msisdn ->
            mapOf("msisdn" to msisdn)
        }
        var ecare = true
        // With no stored msisdn, credentials come from the mobile login repository and the request
        // uses the non-ecare field layout.
        if (mobileAuthData == null) {
            ecare = false
            mobileAuthData = mobileLoginRepo.getMobileAuthData()?.toMap()
        }

        // Without any credentials the call returns silently, before the loading state is posted.
        if (mobileAuthData == null) return

        setSpendCapData.value = Resource.loading()

        val params = mutableMapOf<String, Any?>()
        params.putAll(mobileAuthData.toMap())
        // The logged-in msisdn moves to origin so that msisdn can name the selected balance's
        // number, which may differ.
        params["origin"] = params["msisdn"]
        params["msisdn"] = balanceHolder?.selectedBalance?.msisdn
        params["action"] = action.type
        if (!ecare) {
            // On the non-ecare path the login token is kept as otoken, and token is replaced with
            // the selected balance's own token.
            params["otoken"] = params["token"]
            params["token"] = balanceHolder?.selectedBalance?.token
        }
        if (amount != null) {
            params["amount"] = amount * 100
        }

        ioScope.launch {
            var oAuthToken: Resource<OAuthToken>? = null
            if (ecare) {
                oAuthToken = authRepo.getDefaultOAuthToken()
                // If no access token is available, the token's error is posted and the request is
                // not sent; when errorResponse is null, the posted value is null.
                oAuthToken.data?.access_token?.let { tokenValue ->
                    deviceMap["Authorization"] = "Bearer " + tokenValue
                } ?: run {
                    setSpendCapData.postValue(oAuthToken?.errorResponse?.let { Resource.error(it) })
                    return@launch
                }
            }
            // The map can hold null values, such as a missing balance msisdn, but is cast to a
            // non-null value type for the repository call.
            @Suppress("UNCHECKED_CAST")
            val response = spendCapRepo.postSpendCapUpdate(deviceMap, params as Map<String, Any>)
            if (response.isSuccessful) {
                uiScope.launch {
                    apiRetry = false
                    // Records when this msisdn's cap was last changed, in epoch milliseconds.
                    balanceHolder?.selectedBalance?.msisdn?.let { msisdn ->
                        spendCapSetDao.insertItem(SpendCapEntry(msisdn, Instant.now().toEpochMilli()))
                    }
                    apiCacheRepo.getSpendCapValue().clear()
                    setSpendCapData.value = response
                }
            } else {
                uiScope.launch {
                    when (response.errorCode()) {
                        ErrorCode.HTTP401 -> {
                            // retry token fetch
                            if (ecare) {
                                if (!apiRetry) {
                                    apiRetry = true
                                    // The retry goes through setSpendCap again, so the request is
                                    // rebuilt and loading is posted again; because apiRetry is now
                                    // true, a second 401 goes to ErrorLiveData.
                                    handleMobile401(urlMap, oAuthToken?.data) { map, _ ->
                                        setSpendCap(balanceHolder, map, amount, action)
                                    }
                                } else {
                                    apiRetry = false
                                    uiScope.launch {
                                        ErrorLiveData.setError(response)
                                    }
                                }
                            } else {
                                // A non-ecare 401 is not retried and reaches the screen as an
                                // ordinary error result.
                                setSpendCapData.value = response
                            }
                        }
                        // These account-level errors go to the global ErrorLiveData rather than
                        // setSpendCapData, so observers of setSpendCapData do not receive them.
                        ErrorCode.EXPIRED,
                        ErrorCode.AUTH_FAIL_NETWORK,
                        ErrorCode.AUTH_FAIL_ID,
                        ErrorCode.ERROR1008,
                        ErrorCode.SUSPENDED -> ErrorLiveData.setError(response)
                        else -> setSpendCapData.value = response
                    }
                }
            }
        }
    }

    var currentSpendCap: MutableLiveData<Double> = MutableLiveData()

    /**
     * Holds loading, then success or error for the latest request; clearSpendCapData resets it to
     * null.
     */
    var setSpendCapData: MutableLiveData<Resource<Basic>> = MutableLiveData()

    /**
     * Records a change time for the selected msisdn without calling the API.
     */
    fun setUncapped(balanceHolder: BalanceHolder?) {
        balanceHolder?.selectedBalance?.msisdn?.let { msisdn ->
            spendCapSetDao.insertItem(SpendCapEntry(msisdn, Instant.now().toEpochMilli()))
        }
    }
}
