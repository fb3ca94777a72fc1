/*
 * Replaces the stored mobile session with a new OAuth token. An IO coroutine clears cached
 * dashboard data, old mobile auth data and stored token responses, then writes the token,
 * preference flags and the new response. A UI coroutine resets the balance and spend-cap live
 * data. Nothing runs when the token is null.
 */
package com.jalvador.converged.ui.mainactivity.case_

import androidx.lifecycle.MutableLiveData
import app.converged.api.DashboardCache
import app.converged.api.MobileLoginRepository
import app.converged.api.OAuthSessionStore
import app.storage.MobileTokenRepository
import app.storage.SettingsWriter
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.capping.SpendControl
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.util.IPreferenceUtils
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MobileTokenRetriever(
    private val sharedPreferences: IPreferenceUtils,
    private val mobileOAuthTokenDao: MobileTokenRepository,
    private val loginRepo: MobileLoginRepository,
    private val loginDao: SettingsWriter,
    private val tokenRepo : OAuthSessionStore,
    private val apiCacheRepo: DashboardCache,
) {

    @Suppress("LongParameterList")
    fun updateMobileEcareToken(
        ioScope: CoroutineScope,
        uiScope: CoroutineScope,
        token: OAuthToken?,
        response: MobileTokenResponse?,
        balanceData: MutableLiveData<DataEvent<Resource<BalanceHolder>>>,
        spendCapData: MutableLiveData<Resource<SpendControl>>,
        clearUserRules: (() -> Unit)? = null,
        onDone: (() -> Unit)? = null,
    ) {
        token?.let {
            ioScope.launch {
                val customerId = response?.customerID

                clearUserRules?.invoke()

                apiCacheRepo.clearAll()

                loginRepo.clearMobileAuthData()

                tokenRepo.saveToken(token, isMobile = true)

                sharedPreferences.remove("msisdn")

                sharedPreferences.putBoolean("MOBILE_AUTH_SUCCESS", true)

                sharedPreferences.setTokenExpiryTime("MOBILE_EXPIRED_IN", it.expires_in ?: 0)

                // When the response is null or has no customer ID, the previously stored customer
                // ID is left unchanged.
                if (customerId != null) {
                    sharedPreferences.putString("ECARE_CUSTOMER_ID", customerId)
                }

                // Both Realm tables are emptied in separate transactions before the response is
                // inserted, so the new response is not stored alongside older ones.
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { r ->
                        r.where(MobileAuthData::class.java).findAll()
                            .deleteAllFromRealm()
                    }
                }

                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { r ->
                        r.where(MobileTokenResponse::class.java).findAll()
                            .deleteAllFromRealm()
                    }
                }

                if (response != null) {
                    mobileOAuthTokenDao.insertItem(response)
                }
            }

            // Balance becomes a success event with no data and spend cap becomes null, on the UI
            // scope because LiveData values must be set on the main thread.
            uiScope.launch {
                balanceData.value = DataEvent(Resource.success(null))
                spendCapData.value = null
            }
            // onDone runs as soon as both coroutines are launched, not after they finish, so the
            // token may not be saved yet when it is called.
            onDone?.invoke()
        }
    }

}
