/*
 * Declares the factory methods that view-model code calls to get repositories, storage writers,
 * decoders, dispatchers and app-level objects, so that code depends on these abstract types rather
 * than on concrete classes. ViewModelFactory.create receives an implementation of it, and
 * DependencyInjectorImpl supplies one in which most methods build a fresh object on every call.
 * Only the two methods taking isCable take an argument, and that flag changes how the
 * implementation configures the underlying network client.
 */
package com.jalvador.converged.ui.common.viewmodel

import android.app.Application
import app.braze.ContentCardsService
import app.storage.AccountWriter
import app.storage.BalanceDao
import app.storage.MobileTokenRepository
import app.storage.NotificationWriter
import app.storage.ProfileWriter
import app.storage.SettingsWriter
import app.storage.TokenWriter
import com.jalvador.converged.ui.mainactivity.auth.AuthRefresher
import com.jalvador.converged.ui.mainactivity.datasource.IMobileLoginDataSource
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IResProvider
import com.jalvador.converged.util.countdown.ICountdownUtils
import com.jalvador.converged.util.tokenDecoder.OAuthTokenDecoder
import kotlinx.coroutines.CoroutineDispatcher
import usecase.CableBillUseCase
import app.converged.api.AccountBillApi
import app.converged.api.ActivityCapabilityChecker
import app.converged.api.BalanceService
import app.converged.api.BasicAndNetworkServicesApi
import app.converged.api.SetSubscriberNameRepo
import app.converged.api.SetSubscriberRoleRepo
import app.converged.api.BillApi
import app.converged.api.BillingApi
import app.converged.api.CardInfoApi
import app.converged.api.ConvergedApi
import app.converged.api.ConvergedMarker
import app.converged.api.CustomerInfoApi
import app.converged.api.DashboardApi
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.EvdeDexTokenApi
import app.converged.api.MobileLoginRepository
import app.converged.api.MobileNetworkRepository
import app.converged.api.OAuthSessionStore
import app.converged.api.OAuthTokenService
import app.converged.api.PingServerRepo
import app.converged.api.RemoteConfigRepository
import app.converged.api.RoamingProfileApi
import app.converged.api.SmsServiceApi
import app.converged.api.SpendCapApi
import app.converged.api.StatusCallbackApi
import app.converged.api.ChangeEmailRepo
import app.converged.api.WorkOrderApi
import user.UserInstanceDelegate

interface DependencyInjector {
    fun getAuthenticationRepo(): OAuthTokenService
    fun getApplication(): Application
    fun getMobileOAuthTokenDao(): MobileTokenRepository
    /**
     * isCable is forwarded as the cable-user setting of the SMS network client the implementation
     * builds, and the mobile base URL is used either way.
     */
    fun getServiceDataRepository(isCable: Boolean): SmsServiceApi
    fun getLoginDao(): SettingsWriter
    fun getTokenRepository(): OAuthSessionStore
    fun getUserInstanceDelegate(): UserInstanceDelegate
    fun getTokenDecoder(): OAuthTokenDecoder
    fun getPreferencesUtils(): IPreferenceUtils
    fun getInternalPushNotification(): ContentCardsService
    fun getCountdownUtils(): ICountdownUtils
    /**
     * Despite the Scope suffix, both this and getMainScope return a CoroutineDispatcher, not a
     * CoroutineScope, so callers pass it to withContext or launch instead of launching on it.
     */
    fun getIoScope() : CoroutineDispatcher
    fun getMobileBillingRepo(): BillingApi
    fun getMobileConfigRepository(): ConvergedMarker
    fun getMainScope(): CoroutineDispatcher
    fun getMobileNetworkRepository(): MobileNetworkRepository
    fun getMobileNetworkServicesRepo():BasicAndNetworkServicesApi
    fun getRoamingRepository(): RoamingProfileApi
    fun getSpendCapRepository(): SpendCapApi
    fun getSpendCapSetDao(): NotificationWriter
    fun getSpendCapDao(): AccountWriter
    fun getMobileLoginDataSource(): IMobileLoginDataSource
    /**
     * isCable selects the cable or mobile setting of the OAuth client, and getAuthenticationRepo
     * and getAuthRefresher in the implementation both ask for the non-cable one.
     */
    fun getLoginRepository(isCable: Boolean): MobileLoginRepository
    fun getResProvider(): IResProvider
    fun getMobileBalanceRepository(): BalanceService
    fun getPingServerRepo(): PingServerRepo
    fun getConfigRepository(): RemoteConfigRepository
    fun getCableBillRepository(): AccountBillApi
    fun getCableViewBillRepository() : BillApi
    fun getCableBillUseCase(): CableBillUseCase
    fun getCableUserRepository() : DashboardApi
    fun getSubscriberRoleRepository(): SetSubscriberRoleRepo
    fun getSetSubscriberNameRepo(): SetSubscriberNameRepo
    fun getProfileChangeEmailAddressRepo(): ChangeEmailRepo
    fun getDeviceRepository(): DeviceRegistrar
    fun getEvdeDexMessagesDao(): ProfileWriter
    fun getFirebaseEvdeDexRepo(): EvdeDexTokenApi
    fun getCardInfoDao(): TokenWriter
    fun getCardInfoRepository(): CardInfoApi
    fun getSimInfoRepo(): StatusCallbackApi
    fun getManageUserRepo(): ConvergedApi
    fun getCustomerInfoRepo(): CustomerInfoApi
    fun getBalanceDao(): BalanceDao
    /**
     * In the implementation the refresher is wired to the non-cable login repository, a token
     * repository backed by a SettingsWriter, and device-based login headers.
     */
    fun getAuthRefresher(): AuthRefresher
    fun getOrdersRepository(): WorkOrderApi
    /**
     * Returns a wrapper over the application's apiCache, not a network client.
     */
    fun getCacheApi(): DashboardCache

    fun getMfaDeployRepo():ActivityCapabilityChecker

}
