package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.manageuser.GetUserRequestOrigin
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.capping.SpendControl
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.model.mobile.spendcap.GetSpendCapOrigin
import com.jalvador.converged.model.mobile.spendcap.SpendCapEntry
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.mainactivity.case_.LoginRequestArgs
import com.jalvador.converged.ui.mainactivity.case_.MobileLoginRetriever
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.tokenDecoder.OAuthTokenDecoder
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger2
import app.api.headers.ApiRequestHeaders
import app.converged.api.DashboardCache
import repository.DeviceRepository
import app.converged.api.MobileLoginRepository
import app.converged.api.OAuthTokenService
import repository.TokenRepository
import app.storage.MobileTokenRepository

class MainActivityViewModel : ViewModel() {

    companion object

    /**
     * All lateinit members must be assigned before any method runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiScope: CoroutineScope
    lateinit var ioScope: CoroutineScope

    private lateinit var tokenDecoder: OAuthTokenDecoder

    lateinit var authRepo: OAuthTokenService
    lateinit var sharedPreferences: IPreferenceUtils

    private lateinit var mobileLoginRepo: MobileLoginRepository
    private lateinit var deviceRepo: DeviceRepository
    private lateinit var apiCacheRepo: DashboardCache
    private lateinit var tokenRepo: TokenRepository
    private lateinit var mobileOAuthTokenDao: MobileTokenRepository

    private lateinit var _mobileTokenLiveData: MutableLiveData<DataEvent<Resource<MobileTokenResponse>>>

    private lateinit var cableTokenLiveData: MutableLiveData<DataEvent<Resource<OAuthToken>>>

    /**
     * Prefers the token held in memory. Falls back to the persisted one only when its access_token
     * is non-empty, so an empty stored token yields null.
     */
    fun getToken() = cableTokenLiveData.value?.data?.data ?: fetchPersistedOAuthToken()?.takeIf {
        !it.access_token.isNullOrEmpty()
    }

    private lateinit var mobileRefreshLiveData: LiveData<Resource<MobileAuthData>>

    fun isMobileAuthExpired(): Boolean {
        // A missing refresh result counts as not expired. Only an EXPIRED error code returns true.
        return mobileRefreshLiveData.value?.errorResponse?.errorCode == ErrorCode.EXPIRED
    }

    var isCableLoaded: Boolean = false
        private set

    var isMobileLoaded: Boolean = false
        private set

    private var userRules: UserRules? = null

    fun getUserRules(): UserRules? = userRules

    fun notifyInternalNotificationsUpdated() {
        uiScope.launch {
            _uiState.value =
                MainActivityUiState.InternalNotificationsUpdateCount(DataEvent(Unit))
        }
    }

    fun getSpendCap(urlMap: Map<String, String>, getSpendCapOrigin: GetSpendCapOrigin) {
        val headers = ApiRequestHeaders.createHeaders(deviceRepo.getDeviceId())
        // The MSISDN from the mobile OAuth session wins. Stored auth data is used only when that
        // is null.
        var mobileOAuthMsisdn = getMobileOAuthMsisdn()
        // Set when the MSISDN comes from the mobile OAuth session instead of the stored auth data
        var isOAuthMsisdn = false
        val authMap: Map<String, String?>?
        if (mobileOAuthMsisdn == null) {
            val authData = mobileLoginRepo.getMobileAuthData()
            mobileOAuthMsisdn = authData?.msisdn
            // Only the query map falls back to the cached auth. The MSISDN itself comes from the
            // stored auth data alone.
            authMap = (authData ?: getCachedMobileAuth())?.toMap()
        } else {
            isOAuthMsisdn = true
            authMap = mapOf("msisdn" to mobileOAuthMsisdn)
        }
        // The first resolved value sticks for later calls. The selected balance's MSISDN is
        // preferred over the session one.
        if (selectedMsisdn == null) {
            selectedMsisdn = fetchBalanceData()?.selectedBalance?.msisdn ?: mobileOAuthMsisdn
        }
        val cachedSpendCap = apiCacheRepo.getSpendCapValue().value
        // Refetch when there is no cache, when the cache belongs to another MSISDN, or when it has
        // expired.
        if (cachedSpendCap == null || cachedSpendCap.msisdn != getSelectedMsisdn() ||
            getApiCacheRepo().getSpendCapValue().isExpired()
        ) {
            uiScope.launch {
                getSpendCapData().value = Resource.loading()
            }
            // Without any auth map no request is sent, but the loading state has already been
            // posted.
            if (authMap != null) {
                val queryParams = authMap.toMap().toMutableMap()
                // The logged-in MSISDN moves to "origin" and "msisdn" becomes the selected line.
                // For example, msisdn=A with B selected gives origin=A, msisdn=B.
                queryParams["origin"] = queryParams["msisdn"]
                queryParams["msisdn"] = getSelectedMsisdn()
                if (!isOAuthMsisdn) {
                    // For stored auth, the original token is kept as "otoken". "token" is replaced
                    // by the selected balance's token only when one exists.
                    queryParams["otoken"] = queryParams["token"]
                    fetchBalanceData()?.selectedBalance?.token?.let { token ->
                        queryParams["token"] = token
                    }
                }
                ioScope.launch {
                    tokenRepo.getSpendCapValue(isOAuthMsisdn, headers, queryParams, urlMap, getSpendCapOrigin, ioScope)
                }
            }
            // Stops here so the cached value is not also published while the fetch is in flight.
            return
        }
        getSelectedMsisdn()?.let { msisdn ->
            // A stored entry for this MSISDN marks the spend cap as modified
            val spendCapModified = Realm.getDefaultInstance().where(SpendCapEntry::class.java)
                .equalTo("msisdn", msisdn)
                .limit(1)
                .findFirst() != null
            getSpendCapData().value = Resource.success(buildSpendControl(cachedSpendCap, spendCapModified))
        }
        // Logged even when no MSISDN is selected and nothing was published.
        Logger2.log("SpendCap fetched from cache that expires at " + getApiCacheRepo().getSpendCapValue().expiresAt())
    }

    fun getUser(urlMap: Map<String, String>, trustLevel: String, getUserRequestOrigin: GetUserRequestOrigin, vmUserId: String) {
        ioScope.launch {
            authRepo.getUser(urlMap, vmUserId, trustLevel, getUserRequestOrigin)
        }
    }

    private lateinit var statusFragmentDashboardData: MutableLiveData<Resource<DashboardAndBill>>
    private lateinit var spendCapData: MutableLiveData<Resource<SpendControl>>

    fun getSpendCapData(): MutableLiveData<Resource<SpendControl>> = spendCapData

    fun getStatusFragmentDashboardData(): MutableLiveData<Resource<DashboardAndBill>> = statusFragmentDashboardData

    lateinit var isRootDetectionEnabledLiveData: MutableLiveData<Boolean>
        private set

    lateinit var isSecondaryExistData: MutableLiveData<Resource<Boolean>>
        private set

    internal var mobileEcareTokenResponse: MobileTokenResponse? = null
    private var mobileEcareOAuthToken: OAuthToken? = null
    private lateinit var noMsisdnCheckLiveData: MutableLiveData<Boolean>

    fun noMsisdnsCheck() {
        val account = sharedPreferences.getString("ECARE_OAUTH_MSISDN")
        val cachedData = mobileOAuthTokenDao.findTokenByMsisdn(account)
       // No cached token gives false. A cached token with a null or empty MSISDN collection gives
       // true.
       cachedData?.let{
               getNoMsisdnCheckLiveData().value = it.msisdn.isNullOrEmpty()
       }?: getNoMsisdnCheckLiveData().setValue(false)
    }

    private var selectedMsisdn: String? = null

    fun isEcareAuthentication(): Boolean {
        // Ecare authentication is inferred only from the stored MSISDN being present.
        return sharedPreferences.getString("ECARE_OAUTH_MSISDN") != null
    }

    fun isSingleMsisdnAccount(): Boolean {
        val account = sharedPreferences.getString("ECARE_OAUTH_MSISDN")
        if (mobileOAuthTokenDao.findTokenByMsisdn(account)?.msisdn?.isNotEmpty() == true) {
            // Exactly one MSISDN counts as single, because empty is excluded by the check above.
            if (mobileOAuthTokenDao.findTokenByMsisdn(account)?.msisdn!!.size < 2) {
                return true
            }
        }
        return false
    }

    fun isMobileSignedIn() = sharedPreferences.getBoolean("ADDED_MOBILE_ACCOUNT", false)

    fun isMobileAccountExisting(): Boolean {
        val balanceRealmResults = Realm.getDefaultInstance().where(Balance::class.java).findAll()
        return !Realm.getDefaultInstance().copyFromRealm(balanceRealmResults).isEmpty()
    }

    fun isCableAccountAdded() = sharedPreferences.getBoolean("ADDED_CABLE_ACCOUNT")

    fun isCableAndMobileSignedIn(): Boolean {
        return isCableSignedIn() && isMobileSignedIn()
    }

    fun isCableSignedIn(): Boolean {
        return sharedPreferences.getBoolean("CABLE_IS_SIGNED_IN", false)
    }

    fun isSimToEcareFlagSet(): Boolean {
        return sharedPreferences.getBoolean("ECARE_SIM_TO_ECARE_SUCCESS", false)
    }

    fun isMfa(): Boolean {
        return sharedPreferences.getBoolean("IS_MFA", false)
    }

    fun isMobileAuthSuccess(): Boolean {
        return sharedPreferences.getBoolean("MOBILE_AUTH_SUCCESS")
    }

    private val _uiState = MutableLiveData<MainActivityUiState>()

    val uiState: LiveData<MainActivityUiState> get() = _uiState

    fun mobileOAuthLoginRequest(headers: Map<String, String>, params: Map<String, String>, url: String) {
        // A new retriever is built per request. The lambdas let it write results back into this
        // view model's state.
        val retriever = MobileLoginRetriever(sharedPreferences, tokenDecoder, mobileLoginRepo, tokenRepo)
        val args = LoginRequestArgs(headers, params, url)
        val subscribeToInternalNotifications = { subscribeToInternalNotificationsUpdate() }
        val selectedMsisdnChange = { msisdn: String? -> setSelectedMsisdn(msisdn) }
        val updateMobileEcareTokenResponse = { response: MobileTokenResponse? -> mobileEcareTokenResponse = response }
        val saveUpdateToken = { token: OAuthToken? -> mobileEcareOAuthToken = token }
        val updateToken = { updateMobileEcareToken() }
        retriever.mobileLoginRequest(
            ioScope,
            uiScope,
            _mobileTokenLiveData,
            args,
            subscribeToInternalNotifications,
            selectedMsisdnChange,
            updateMobileEcareTokenResponse,
            saveUpdateToken,
            updateToken
        )
    }

    fun refreshToken() {
        viewModelScope.launch {
            val resource = authRepo.refreshToken()
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    // On success the token is published both as a one-shot cable token event and
                    // as the refresh result.
                    getCableTokenLiveData().value = DataEvent(resource)
                    getRefreshTokenLiveData().value = resource
                }
                Resource.Status.ERROR -> {
                    // Cable data is cleared before observers see the error. Statuses other than
                    // SUCCESS and ERROR are ignored.
                    clearAllCableData()
                    getRefreshTokenLiveData().value = resource
                    ErrorLiveData.setError(resource)
                }
                else -> {
                }
            }
        }
    }
}
