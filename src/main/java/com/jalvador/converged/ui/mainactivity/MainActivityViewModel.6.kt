package com.jalvador.converged.ui.mainactivity

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.headers.ApiRequestHeaders
import app.braze.ContentCardsService
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthSessionStore
import app.converged.api.OAuthTokenService
import app.converged.api.RemoteConfigRepository
import logging.Logger2
import app.storage.ProfileWriter
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.model.state.AccountState
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.apprating.MobileRatingManager
import com.jalvador.converged.ui.fmc.offers.FmcXsusOffersManager
import com.jalvador.converged.ui.mainactivity.auth.MobileAuthRefreshUseCase
import com.jalvador.converged.ui.notifications.NotificationManagerUtil
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.SingleLiveEvent
import com.jalvador.converged.util.changeAccessTokenVariantCheck
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.injectDevicesIds
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivityViewModel(private val authRepo: OAuthTokenService,
                            private val cableConfigRepo: RemoteConfigRepository,
                            private val apiCacheRepo: DashboardCache,
                            private val deviceRepo: DeviceRegistrar,
                            private val tokenRepo: OAuthSessionStore,
                            private val evdeDexMessageDao: ProfileWriter,
                            private val sharedPreferences: IPreferenceUtils,
                            private val ioScope: CoroutineScope,
                            private val internalPN: ContentCardsService,
                            private val mobileAuthRefreshUseCase: MobileAuthRefreshUseCase
                                    ) :
        ViewModel() {

        private var mobileEcareTokenResponse: MobileTokenResponse? = null

        private var selectedMsisdn: String? = null

        private var userRules: UserRules? = null

        private var cableTokenLiveData = MutableLiveData<DataEvent<Resource<OAuthToken?>>>()

        private var refreshTokenLiveData = MutableLiveData<Resource<OAuthToken?>>()

        private var dashboardAndBillData = MutableLiveData<Resource<DashboardAndBill>>()

        private var accountTypeLiveData = MutableLiveData<String>()

        private var balanceData = MutableLiveData<DataEvent<Resource<BalanceHolder?>>>()

        private var evdeDexMessageData = SingleLiveEvent<List<EvdeDexMessage>>()

        private var notifications = MutableLiveData<ArrayList<Notification>>()

        private var statusFragmentDashboardData = MutableLiveData<Resource<DashboardAndBill>>()

        private val accountState = MutableLiveData<AccountState>()

        private var mfaStatusData = MutableLiveData<Boolean?>()

        private var requireUserSecurityPassword = false

        private var _mobileTokenLiveData = MutableLiveData<DataEvent<Resource<MobileTokenResponse?>>>()

        private var mobileTokenResponseLiveData = MutableLiveData<Resource<MobileTokenResponse?>>()

        private var maxTimes = 0

        private var maxDays = 0


        fun checkInternalNotificationsUpdated() {
            internalPN.refreshContentCards(false)
        }


        fun checkMobileExpiry() {
            // viewModelScope cancels this refresh when the ViewModel is cleared.
            viewModelScope.launch { mobileAuthRefreshUseCase.refreshMobileAuth() }
        }

        fun fetchAccountState() {
                accountState.value = JalvaDorApp.instance.accountState
        }

        /**
         * MutableLiveData.value must be set on the main thread, so this and the other clear
         * methods have to be called from it.
         */
        fun clearAllCableData() {
                Logger2.log("clearAllCableData() set cableTokenLiveData to null")

                wipeBrazeData()

                cableTokenLiveData.value = null
                refreshTokenLiveData.value = null
                clearCableCache()
                clearOrdersCache()
                sharedPreferences.signOutCable()
                sharedPreferences.remove("USER_TYPE")
                sharedPreferences.remove("IS_ADMIN_OF")
                sharedPreferences.remove("USER_ID")
                sharedPreferences.remove("ACCOUNT_ID")
                sharedPreferences.remove("HOUSEHOLD_ID")
                sharedPreferences.deleteEncrypted("CABLE_USER_NAME")

                // False selects the cable token, matching getToken(false) in fetchOAuthToken.
                tokenRepo.clearToken(false)
                JalvaDorApp.instance.userType = null
                dashboardAndBillData.value = null
                statusFragmentDashboardData.value = null
                JalvaDorApp.instance.cableAuthData = null

                JalvaDorApp.instance.accountState.dashboardAndBill = null
                CableRatingManager.instance = null
                JalvaDorApp.instance.pendingRestart = false

                sharedPreferences.putBoolean("ADDED_CABLE_ACCOUNT", false)
                sharedPreferences.putBoolean("CABLE_IS_SIGNED_IN", false)
                JalvaDorApp.instance.firstLaunch = false
            mfaStatusData.value = null
            setLoaded("CABLE_LOADED", false)
            }


        /**
         * The cable and mobile clears below each reset pendingRestart. It is set false again
         * afterwards, and the device is re-registered only after every stored value is gone.
         */
        fun clearAllData() {
                sharedPreferences.signOutAll()
                accountTypeLiveData.value = null
                clearCache()
                userRules = null
                notifications.value = null
                clearAllCableData()
                clearAllMobileData()

                JalvaDorApp.instance.pendingRestart = false
                requireUserSecurityPassword = true

                deviceRepo.register()
        }

        fun clearAllMobileData() {
                sharedPreferences.signOutMobile()
                wipeBrazeData()
            clearMobileCache()
                clearBalanceCache()
                clearSimToEcareFlag()
                selectedMsisdn = null

                // This sets a LOADING event with no data rather than null, so observers get a
                // state they can render instead of no value.
                _mobileTokenLiveData.value = DataEvent(Resource(Resource.Status.LOADING, null, null))
                // This emits an empty success so balance observers drop the old figures.
                balanceData.value = DataEvent(Resource.success(null))

                mobileAuthRefreshUseCase.clear()

                JalvaDorApp.instance.accountState.balance = null
                JalvaDorApp.instance.mobileAuthData = null
                MobileRatingManager.instance = null

                JalvaDorApp.instance.oAuthRefreshToken = null
                JalvaDorApp.instance.pendingRestart = false
                JalvaDorApp.instance.oAuthRefreshToken = null

                sharedPreferences.putBoolean("ADDED_MOBILE_ACCOUNT", false)
                sharedPreferences.putBoolean("MOBILE_AUTH_SUCCESS", false)
            setLoaded("MOBILE_LOADED", false)

                clearMobileOAuthMsisdn()
                // The mobile token (flag true) is cleared last, after the in-memory auth data and
                // flags are reset.
                tokenRepo.clearToken(true)
        }


        fun checkInternalNotificationsState() {
                val notificationType = NotificationManagerUtil.getPushNotification(sharedPreferences, notifications.value)


                notificationType?.let { notification ->
                        if (notifications.value == null){
                                val list: java.util.ArrayList<Notification>  = java.util.ArrayList()
                                list.add(notification)
                                getNotifications().value = list
                        } else {
                                // Adding to the existing list does not notify observers. Setting
                                // the value again is what triggers them.
                                notifications.value?.add(notification)
                                getNotifications().value = notifications.value
                        }
                }
        }

        fun deleteEvdeDexMessages() {
                // The database delete runs asynchronously on ioScope. The empty list below is
                // published at once, possibly before the rows are gone.
                ioScope.launch {
                evdeDexMessageDao.deleteAllSynchronously()
            }
                evdeDexMessageData.value = ArrayList()
        }

        fun checkIsFmcEnabled(activity: Activity) {
                ioScope.launch() { checkIsFmcEnabledFlow(activity) }
        }

        fun detectNoSecondary(
            urlMap: MutableMap<String, String>,
            sdkAccountId: String,
            sdkAppId: String,
            vmAccountId: String
        ) {
            ioScope.launch {
                detectNoSecondaryFlow(urlMap, vmAccountId, sdkAppId, sdkAccountId)
            }
        }

        fun fetchDevices(urlMap: MutableMap<String, String>, sdkAccountId: String, sdkAppId: String) {
                ioScope.launch {

                    // Devices are fetched only when the refresh returns a token, urlMap has a
                    // "devices" entry and a user id is set. Otherwise nothing happens.
                    val tokenResource: Resource<OAuthToken?> = authRepo.refreshOAuthToken()

                    tokenResource.data?.let { token ->

                        changeAccessTokenVariantCheck(token)

                        urlMap["devices"]?.let { devicesPath ->

                            JalvaDorApp.instance.userId?.let { userId ->
                                val devicesUrl =
                                    injectDevicesIds(
                                        devicesPath, userId, sdkAppId, sdkAccountId
                                    )
                                // The refreshed token must carry an access token, or the !! throws
                                // inside this coroutine.
                                val headers = ApiRequestHeaders.transactionDashboardHeaders(
                                    token.access_token!!
                                )
                                getDevices(headers, devicesUrl)
                            }
                        }
                    }
                }
        }

        fun clearBalanceCache() {
                apiCacheRepo.clearOfferings()
        }

        /**
         * Unlike clearBalanceCache, this also emits an empty success to balance observers.
         */
        fun clearBalanceCacheAndValue() {
                apiCacheRepo.clearOfferings()
                balanceData.value = DataEvent(Resource.success(null))
        }


        fun clearBestBitsCache() {
                apiCacheRepo.clearAccountInfo()
        }



        fun clearMobileBillsCache() {
                apiCacheRepo.clearBillSummaries()
                apiCacheRepo.clearRecentCharges()
                apiCacheRepo.clearFmcHelp()
        }


    fun clearNotificationCarrousel(){
            notifications.value = null
    }

        fun clearSimToEcareFlag() {
                sharedPreferences.remove("ECARE_SIM_TO_ECARE_SUCCESS")
        }

        /**
         * This clears the cached balance entry, whereas clearBalanceCache clears offerings.
         */
        fun clearSpendCapCache() {
                apiCacheRepo.clearBalance()
        }


        fun fetchProactiveEnrolmentMfa(activity: Activity) {
            // Nothing is fetched unless isMfa() holds. A failed or null result is reported as
            // false, not left unset.
            if (isMfa()) {
                RemoteConfigHelper().isProactiveEnrolmentMfa(activity) { success, isProactiveEnabled ->
                    if (success == true) {
                        getProactiveEnrolmentMfaData().value = isProactiveEnabled
                    } else {
                        getProactiveEnrolmentMfaData().value = false
                    }
                }
            }
        }

        fun fetchMaxDaysAndTimes(fmcXsusOffersManager: FmcXsusOffersManager) {

            // The two config reads complete independently. Each updates its field and the offers
            // manager only on SUCCESS with non-null data, so a failure keeps the previous value.
            RemoteConfigHelper().getMaxDays {
                if (it.status == Resource.Status.SUCCESS) {
                    it.data?.let {
                        maxDays = it.toInt()
                        fmcXsusOffersManager.loadMaxDays(maxDays)
                    }
                }
            }
            RemoteConfigHelper().getMaxTimes {
                if (it.status == Resource.Status.SUCCESS) {
                    it.data?.let {
                        maxTimes = it.toInt()
                        fmcXsusOffersManager.loadMaxTimes(maxTimes)
                    }
                }
            }
        }

        fun checkRescheduleEnabled() {
                cableConfigRepo.fetchRescheduleEnabled(object : RemoteConfigHelper.FetchRescheduleEnableCompleteCallback {
                        override fun onComplete(isRescheduleEnabled: Boolean, isRescheduleAvailable: Boolean) {
                                // Reschedule is offered only when it is both enabled and
                                // available.
                                rescheduleEnabledLiveEvent.value = isRescheduleEnabled && isRescheduleAvailable
                        }
                })
        }

        /**
         * The in-memory cable token wins. Otherwise the stored cable token (flag false) is used,
         * but only if its access token is non-empty. copyFromRealm returns an unmanaged copy, so
         * the result stays readable after the Realm instance is gone.
         */
        fun fetchOAuthToken(): OAuthToken? = cableTokenLiveData.value?.data?.data ?: run {
                tokenRepo.getToken(false)?.takeIf { !it.access_token.isNullOrEmpty() }?.let {
                        Realm.getDefaultInstance().copyFromRealm(it)
                    }
            }

            fun fetchBalanceData(): BalanceHolder? {
                return balanceData.value?.data?.data
            }


            /**
             * This mirrors fetchOAuthToken for mobile. The in-memory refresh token comes first,
             * then the stored mobile token (flag true) if its access token is non-empty.
             */
            fun fetchPersistedMobileOAuthToken(): OAuthToken? {
                return JalvaDorApp.instance.oAuthRefreshToken ?: run {
                    tokenRepo.getToken(true)?.takeIf { !it.access_token.isNullOrEmpty() }
                        ?.let {
                            Realm.getDefaultInstance().copyFromRealm(it)
                        }
                }
            }

        fun fetchEcareLoginDetails() {
            // A null ecare response is still wrapped as success, so observers must handle null
            // data.
            mobileTokenResponseLiveData.value = Resource.success(mobileEcareTokenResponse)
        }

}
