package com.jalvador.converged.ui.mainactivity

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.state.AccountState
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.api.headers.ApiRequestHeaders
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.MobileLoginRepository

class MainActivityViewModel constructor(
    private val mobileLoginRepo: MobileLoginRepository,
    private val deviceRepo: DeviceRegistrar,
    private val sharedPreferences: IPreferenceUtils,
    val apiCacheRepo: DashboardCache
) : ViewModel() {

    /**
     * Nothing in this class cancels work launched in these two scopes, unlike work launched in
     * viewModelScope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * These lateinit fields must be assigned before any getter here runs. Otherwise reading them
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cableTokenLiveData: MutableLiveData<DataEvent<Resource<OAuthToken>>>
    lateinit var dashboardAndBillData: MutableLiveData<Resource<DashboardAndBill>>
    lateinit var accountTypeLiveData: MutableLiveData<String>
    lateinit var balanceData: MutableLiveData<DataEvent<Resource<BalanceHolder>>>
    lateinit var cardInfoData: MutableLiveData<Resource<CardInfo>>
    lateinit var currentTopUpAmount: MutableLiveData<Int>
    var balanceApiRetry = false
    val accountState = MutableLiveData<AccountState>()

    lateinit var customerValueStatementLiveData: MutableLiveData<Boolean>

    private val _uiState = MutableLiveData<MainActivityUiState>()

    companion object

    fun fetchRefreshTimeout(activity: Activity) {
        RemoteConfigHelper().getRefreshTimeoutConfig(
            activity,
            object : RemoteConfigHelper.FetchRefreshTimeoutConfigCallback {
                override fun onComplete(successful: Boolean, value: Long?) {
                    // A failed fetch never calls setRefreshTimeout.
                    if (successful) {
                        // Falls back to 60 when the remote value is missing
                        setRefreshTimeout(value ?: 60L)
                    }
                }
            }
        )
    }

    fun fmcCheck(urlMap: Map<String, String>) {
        ioScope.launch {
            // The preference is read on IO, then getBalance is started on Main.
            if (sharedPreferences.getBoolean("MOBILE_LOADED")) {
                uiScope.launch {
                    getBalance(urlMap)
                }
            }
        }
    }

    fun getBalance(urlMap: Map<String, String>) {
        val headers = ApiRequestHeaders.forDevice(deviceRepo.getDeviceId())
        var mobileOAuthMsisdn = getMobileOAuthMsisdn()
        var isOAuthMsisdn = false
        // A missing "getBalance" entry is sent on as an empty URL.
        val balanceUrl = urlMap["getBalance"] ?: ""
        val requestBody: Map<String, String>?
        if (mobileOAuthMsisdn == null) {
            val authData = mobileLoginRepo.getMobileAuthData()
            if (authData != null) {
                mobileOAuthMsisdn = authData.msisdn
                requestBody = authData.toMap()
            } else {
                // No live login data: use the cached auth data, without its msisdn
                requestBody = getCachedMobileAuth()?.toMap()
            }
        } else {
            // The repository is told the body carries only the OAuth msisdn rather than the full
            // auth map.
            isOAuthMsisdn = true
            requestBody = mapOf("msisdn" to mobileOAuthMsisdn)
        }
        val cachedBalance = apiCacheRepo.getBalanceCache().data
        // The cache is used only when it holds data, is not expired and belongs to the msisdn
        // resolved above. On the cached-auth path that msisdn stays null, so only a primary user
        // with a null msisdn can match.
        if (cachedBalance == null ||
            cachedBalance.primaryUser.msisdn != mobileOAuthMsisdn ||
            apiCacheRepo.getBalanceCache().isExpired()
        ) {
            // The job is null exactly when there is no request body, which means neither OAuth,
            // live nor cached auth data exists.
            val job: Job? = requestBody?.let { body ->
                returnBalanceDataToUI(Resource.loading())
                ioScope.launch {
                    val balance = mobileLoginRepo.fetchBalance(balanceUrl, headers, body, isOAuthMsisdn, urlMap)
                    returnBalanceDataToUI(balance)
                    balance.data?.let { setUserRuleForPrimaryUser(it.primaryUser, isOAuthMsisdn) }
                }
            }
            // With no auth data, the UI gets a TOKEN_FAIL error instead of a loading state that
            // would never finish.
            if (job == null) {
                uiScope.launch {
                    returnBalanceDataToUI(Resource.error(ErrorResponse(ErrorCode.TOKEN_FAIL)))
                }
            }
            return
        }
        // Only the cache-hit path pushes UpdateMobileBottomNavBar; the network path only passes
        // the primary user on to setUserRuleForPrimaryUser.
        returnBalanceDataToUI(Resource.success(cachedBalance), DataEvent.Origin.MOBILE_HOME)
        setUserRuleForPrimaryUser(cachedBalance.primaryUser, isOAuthMsisdn)
        uiScope.launch {
            _uiState.value = MainActivityUiState.UpdateMobileBottomNavBar(cachedBalance.primaryUser)
        }
        Logger.log("Balance fetched from cache that expires at " + apiCacheRepo.getBalanceCache().getExpiryTime())
    }

    fun getCardInfo(urlMap: Map<String, String>) {
        val headers = ApiRequestHeaders.forDevice(deviceRepo.getDeviceId())
        var mobileOAuthMsisdn = getMobileOAuthMsisdn()
        var isOAuthMsisdn = false
        val cardInfoUrl = urlMap["GetCardInfo"] ?: ""
        val requestBody: Map<String, String>?
        if (mobileOAuthMsisdn == null) {
            val authData = mobileLoginRepo.getMobileAuthData()
            mobileOAuthMsisdn = authData?.msisdn
            requestBody = (authData ?: getCachedMobileAuth())?.toMap()
        } else {
            isOAuthMsisdn = true
            requestBody = mapOf("msisdn" to mobileOAuthMsisdn)
        }
        val cachedCardInfo = apiCacheRepo.getCardInfoCache().data
        if (cachedCardInfo == null ||
            cachedCardInfo.msisdn != mobileOAuthMsisdn ||
            apiCacheRepo.getCardInfoCache().isExpired()
        ) {
            // Unlike getBalance, a null body posts nothing, so cardInfoData keeps whatever it held
            // before.
            if (requestBody != null) {
                uiScope.launch {
                    cardInfoData.value = Resource.loading()
                }
                ioScope.launch {
                    val cardInfo = mobileLoginRepo.fetchCardInfo(cardInfoUrl, headers, requestBody, isOAuthMsisdn, urlMap)
                    uiScope.launch {
                        cardInfoData.value = cardInfo
                    }
                }
            }
            return
        }
        // LiveData.setValue must run on the main thread, so a cache hit requires the caller to be
        // on Main.
        cardInfoData.value = Resource.success(cachedCardInfo)
    }

    fun getCurrentMno(): String? = fetchBalanceData()?.selectedBalance?.currentMno

    fun getDashboard(urlMap: Map<String, String>, token: OAuthToken?, refresh: Boolean) {
        val dashboardUrl = urlMap["Dashboard"]
        val guid = sharedPreferences.getString("GUID")
        // A token, the Dashboard URL and a stored GUID are all required. If any is null, the CABLE
        // error is set at once on the caller's thread.
        if (token != null && dashboardUrl != null && guid != null) {
            dashboardAndBillData.value?.data?.billResponse
            uiScope.launch {
                dashboardAndBillData.value = Resource.loading()
            }
            val cachedDashboard = apiCacheRepo.getDashboardCache().data
            // Loading is posted first through uiScope; the result then replaces it once the cache
            // or the network answers.
            if (cachedDashboard == null || apiCacheRepo.getDashboardCache().isExpired()) {
                viewModelScope.launch {
                    dashboardAndBillData.value =
                        apiCacheRepo.fetchDashboard(token, refresh, dashboardUrl, guid, urlMap)
                }
                return
            }
            uiScope.launch {
                dashboardAndBillData.value = Resource.success(cachedDashboard)
            }
            return
        }
        dashboardAndBillData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC), Resource.Type.CABLE)
    }

    fun getDashboardAndBill(urlMap: Map<String, String>, token: OAuthToken?, refresh: Boolean) {
        val dashboardUrl = urlMap["Dashboard"]
        val billUrl = urlMap["ViewBill"]
        val serviceDataUrl = urlMap["ServiceData"]
        val guid = sharedPreferences.getString("GUID")
        // Null URLs, token or GUID are passed through unchecked, and fetchDashboardAndBill decides
        // how to handle them.
        viewModelScope.launch {
            dashboardAndBillData.value = apiCacheRepo.fetchDashboardAndBill(
                token, dashboardUrl, billUrl, serviceDataUrl, guid, refresh, urlMap
            )
        }
    }

    fun getDeviceId() = deviceRepo.getDeviceId()

}
