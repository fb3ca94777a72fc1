package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import app.storage.BalanceDao
import app.storage.MobileTokenRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.api.headers.ApiRequestHeaders
import app.converged.api.BalanceService
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.MobileLoginRepository
import app.converged.api.OAuthTokenService

class MainActivityViewModel(
    private val  authRepo: OAuthTokenService,
    private val mobileLoginRepo: MobileLoginRepository,
    private val deviceRepo: DeviceRegistrar,
    private val mobileBalanceRepo: BalanceService,
    private val balanceDao: BalanceDao,
    val apiCacheRepo: DashboardCache,
    private val uiScope: CoroutineScope,
    private val ioScope: CoroutineScope,
    private val mobileOAuthTokenDao : MobileTokenRepository,

) : ViewModel() {

    /**
     * Holds the most recently launched fetch; every call that reaches the network step overwrites
     * it.
     */
    private var getFamilyPlanBalancesFromAccountPickerJob :  Job?= null

    var selectedMsisdn: String? = null

    /**
     * Main-thread steps inside the IO job switch to this dispatcher; the immediate variant runs at
     * once when already on the main thread instead of re-posting.
     */
    var mainDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate

    /** This method is for loading Balance after selecting the accounts picker in case user is a family plan member */
    fun getFamilyPlanBalancesFromAccountPicker(urlMap: Map<String , String> , isRefresh: Boolean = false ){
        // This map has to be mutable, because the Authorization header is added to it later for
        // eCare logins.
        val headers  =  ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val oAuthMsisdn = mobileOAuthMsisdn
        // A missing BALANCE_URL entry yields an empty URL rather than failing here.
        val url = urlMap[BALANCE_URL] ?: ""
        val mobilePersistedAuthData : Map<String, String>?
        var isEcareLogin : Boolean = false
        var primaryMsisdn : String? = null

        /**
         * If we have set mobileOAuthMsisdn then this is coming from the fmc accounts,
         * so we use the credentials from ecare
         * If not then  we get it from mobile repo or we get from cache
         */
        if ( oAuthMsisdn == null ){
            var mobileAuthData : MobileAuthData? = mobileLoginRepo.getMobileAuthData()
            // primaryMsisdn comes only from the repository's auth data, not from the cached
            // fallback below, so it stays null when only cached auth exists.
            primaryMsisdn = mobileAuthData?.msisdn
            if ( mobileAuthData == null){
                mobileAuthData = getCachedMobileAuth()
            }
            mobilePersistedAuthData = mobileAuthData?.toMap()
        }else{
            isEcareLogin = true
            val map = mapOf(
                "msisdn" to oAuthMsisdn
            )
            mobilePersistedAuthData = map
            primaryMsisdn = oAuthMsisdn
        }
        var  balanceFromAPiCacheRepo : BalanceHolder? = null
        // The cached balance counts only when it belongs to the same primary msisdn and has not
        // expired. eCare logins never return it early and never reuse it.
        val balanceHolder = apiCacheRepo.getBalance().value
        /** If balance from local cache is fresh then return it to the UI */
        if ( balanceHolder != null && balanceHolder.primaryUser.msisdn == primaryMsisdn && !apiCacheRepo.getBalance().isExpired()) {
            /**  If we get [BalanceHolder] from cache but incase of ecare login family plan case we don't get balance  */
            if (!isEcareLogin){
                /** We cant use balance  from API cache if user has family plan and the flag [isEcareLogin] is presnt in api call  */
                if ( !balanceHolder.shouldLoadFamilyPlanMembers(isEcareLogin) || isRefresh ){

                    // Returns before any loading state is emitted and without launching a network
                    // job.
                    returnBalanceDataToUI(resource = Resource.success(balanceHolder), origin = DataEvent.Origin.ACCOUNT_PICKER)
                    balanceFromAPiCacheRepo = balanceHolder
                    return
                }else{
                    /** If user has family plan we need to get the second API call for getting family plan members
                     * Here we continue with performing api call but using the balance value
                     * */
                    balanceFromAPiCacheRepo = balanceHolder
                }
            }

        }


        // fast fail if we do not have the required persisted data for the email auth
        // or mobile auth cached or persisted, we return a token failure to the UI
        if (mobilePersistedAuthData == null) {
            // The error is posted through uiScope, and the method returns before loading is ever
            // emitted.
            uiScope.launch {
                returnBalanceDataToUI(Resource.error(ErrorResponse(ErrorCode.TOKEN_FAIL)))
            }
            return
        }
        // Loading is emitted synchronously on the calling thread, ahead of the IO job.
        returnBalanceDataToUI(Resource.loading())
        getFamilyPlanBalancesFromAccountPickerJob = ioScope.launch {
            var registeredEcareMsisdns : List<String>? = null
            /**
             * We try to read the cached balance here
             */
            var mobileBalance : BalanceHolder? = withContext(mainDispatcher){
                // The holder from the API cache is passed in as a seed. It is null for eCare
                // logins and for expired or mismatched caches.
                loadPrimaryBalanceHolder(balanceFromAPiCacheRepo)
            }
            var defaultFmcTokenResource : Resource<OAuthToken>? = null

            if (isEcareLogin){
                // eCare requests authenticate with the default OAuth token instead of mobile auth
                // params.
                defaultFmcTokenResource = authRepo.defaultOAuthToken()
                val ecareAccessToken = defaultFmcTokenResource.data?.access_token
                if (ecareAccessToken != null){
                    headers["Authorization"] = "Bearer ${ecareAccessToken}"
                }else{
                   // No return follows this error, so the job goes on without an Authorization
                   // header.
                   val errorResponse =  defaultFmcTokenResource.errorResponse
                  if (  errorResponse != null){
                      returnBalanceDataToUI(Resource.error(errorResponse))
                  }
                }
                // Any token error also clears all mobile data.
                if (defaultFmcTokenResource.isError()){
                    clearAllMobileData()
                }
            }

            /**
             * We need to perform another network call and get the family plan members
             * In case if cache was not present, we need to read from network
             */
            /** read all the ecare persisted msisdns */
            val allPersistedMsisdns = mobileOAuthTokenDao.findTokenByMsisdn(primaryMsisdn)
            registeredEcareMsisdns = allPersistedMsisdns?.msisdn
            Logger2.log("persisted msisdns: ${registeredEcareMsisdns}")
            /** Add other members from cached or network API
             * Calling error in case if [Resource.isSuccessful] is false */
            if ( mobileBalance == null ){
                // The balance is fetched from the network only when no holder was produced above.
                val queryParams = withContext(mainDispatcher){
                    loadResponseHeaders(mobilePersistedAuthData)
                }
                val balanceResource = mobileBalanceRepo.getBalance(
                    headers,
                    queryParams  ,
                    url = url
                )
                // The failure is handed over with urlMap, isRefresh and the token resource, and
                // this job ends.
                if (!(balanceResource.isSuccessful)){
                    uiScope.launch {
                        handleBalanceFailure(balanceResource , isEcareLogin , urlMap ,defaultFmcTokenResource , isRefresh  )
                    }
                    return@launch
                }
                val balance = balanceResource.body()!!
                mobileBalance = BalanceHolder(balance)
                // The raw response is persisted before member balances are merged in.
                balanceDao.saveBalance(balance)
            }
            /** start logic for other members but for which msisdns
             * Incase if primary user then we use the token from Regular login isEcareLogin = false
             * For almost family plan members we don't get the token from ECare [OAuthToken] isEcareLogin = true
             *  */
            val memberBalanceHolder = mobileBalance ?: return@launch
                val primaryUserSelectedMsisdn = memberBalanceHolder.primaryUser.msisdn
                // Members are loaded only when the primary msisdn appears among its own
                // subscribers with a non-null roleType. Otherwise the job goes straight to caching
                // and the final emit.
                memberBalanceHolder.primaryUser.subscribers.firstOrNull { it.msisdn == primaryUserSelectedMsisdn }?.run {
                    roleType?.let {
                        // isRefresh forces member loading even when the holder would not require
                        // it.
                        if (memberBalanceHolder.shouldLoadFamilyPlanMembers(isEcareLogin) || isRefresh ){
                            for (okSubscriber in memberBalanceHolder.primaryUser.subscribers) {
                                // Skips the primary subscriber and "Generic" subscribers; for
                                // eCare, the latter may be picked up in the registered-msisdn loop
                                // below.
                                if ((okSubscriber.msisdn != this.msisdn) && (okSubscriber.roleType != "Generic")) {
                                    val subscriberParams = withContext(mainDispatcher){
                                        loadSubscriberParams(mobilePersistedAuthData)
                                    }
                                    // A fresh copy for each subscriber keeps one member's msisdn
                                    // and token out of the next request.
                                    val queryParamsOfOkSubscriber = subscriberParams.toMutableMap()
                                    queryParamsOfOkSubscriber["msisdn"] = okSubscriber.msisdn
                                    if (!isEcareLogin) queryParamsOfOkSubscriber["token"] = okSubscriber.token
                                    val balanceResource = mobileBalanceRepo.getBalance(
                                        headers,
                                        queryParamsOfOkSubscriber  ,
                                        url = url
                                    )
                                    handleBalanceResponse(balanceResource , memberBalanceHolder )
                                }
                            }
                            /** load all other registered accounts for this user */
                            if (isEcareLogin && registeredEcareMsisdns != null){
                                // For each registered eCare msisdn other than the primary: unknown
                                // ones are added, and known ones are fetched only when either side
                                // is "Generic".
                                for ( ecareMsisdn in registeredEcareMsisdns   ){
                                    if (ecareMsisdn == primaryUserSelectedMsisdn) continue
                                    val ecareSubscriber = memberBalanceHolder.primaryUser.subscribers
                                    if (ecareSubscriber.none { it.msisdn ==  ecareMsisdn} ){
                                        val queryParamsMobileAuthData = withContext(mainDispatcher){
                                            loadEcareAuthParams(mobilePersistedAuthData)
                                        }
                                        addEcareOtherMenbers(ecareMsisdn , memberBalanceHolder  ,url = url , headers , queryParamsMobileAuthData)
                                    }else{
                                        val selectedSubscriber = ecareSubscriber.firstOrNull { it.msisdn == ecareMsisdn }
                                        // The bare roleType here is the primary subscriber's,
                                        // taken from the run receiver.
                                        if (selectedSubscriber != null && (  roleType == "Generic" ||  selectedSubscriber.roleType == "Generic")){
                                            val queryParamsMobileAuthData = withContext(mainDispatcher){
                                                loadEcareAuthParams(mobilePersistedAuthData)
                                            }
                                            addEcareOtherMenbers(ecareMsisdn ,  memberBalanceHolder, url = url , headers , queryParamsMobileAuthData)
                                        }
                                    }


                                }
                            }
                        }else{
                            // This path emits success here and then again at the end of the job.
                            returnBalanceDataToUI(resource = Resource.success(memberBalanceHolder , balanceType = Resource.Type.MOBILE), origin = DataEvent.Origin.ACCOUNT_PICKER)
                        }

                    }

                }
                // A picker selection set on the view model overrides the holder's selected msisdn.
                selectedMsisdn?.let {
                    memberBalanceHolder.selectedMsisdn = it
                }
                /** cache the result async **/
                Logger2.log("Cache the balance")
                // Caching is launched and not awaited, so the success emit below may happen first.
                uiScope.launch {
                    cacheBalance(memberBalanceHolder)
                }
            returnBalanceDataToUI(resource = Resource.success(memberBalanceHolder , balanceType = Resource.Type.MOBILE), origin = DataEvent.Origin.ACCOUNT_PICKER)
        }
    }
    companion object {}
}

/**
 * This is the key looked up in urlMap for the balance endpoint.
 */
const val BALANCE_URL = "getBalance"
