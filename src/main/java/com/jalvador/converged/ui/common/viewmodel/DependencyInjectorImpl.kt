/*
 * Implements DependencyInjector by building each dependency on demand, with no caching in this
 * class. Most getters return a new object per call, often wrapped around a client from
 * RetrofitFactory.createRetrofit that is set up with the shared context, the preference store, a
 * cable-user flag and, for some, a base URL passed through getBaseUrl. Only a few objects are
 * shared: the application instance, the preference store given to the constructor, the two
 * dispatchers, and the content-cards manager kept in ContentCardsProvider. Getters call one
 * another to build larger objects, as getAuthenticationRepo and getAuthRefresher do with the login
 * repository, the token stores and the device repository.
 */
package com.jalvador.converged.ui.common.viewmodel

import android.app.Application
import android.content.Context
import api.BalanceApi
import api.BillHistoryApi
import api.AccountBillApi as CableBillApi
import api.DashboardApi as CableDashboardApi
import api.ChargesApi
import api.CustomerInfoService
import api.CardInfoApi as GetCardInfoApi
import api.LiveChatTokenApi
import api.ManageUserApi
import api.MobileNetworkApi
import api.ChangeEmailApi
import api.NetworkServicesApi
import api.OAuthApi
import api.WorkOrderApi as OrdersApi
import api.SetSubscriberNameApi
import api.SetSubscriberRoleApi
import api.PingServerApi
import api.RoamingProfileApi as RoamingApi
import api.SmsApi
import api.SpendCapService
import app.api.headers.ApiRequestHeaders
import app.braze.BrazeContentCardsManager
import app.braze.ContentCardsProvider
import app.braze.ContentCardsService
import app.storage.AccountWriter
import app.storage.BalanceDao
import app.storage.MobileTokenRepository
import app.storage.NotificationWriter
import app.storage.ProfileWriter
import app.storage.SettingsWriter
import app.storage.OAuthTokenRepository as TokenDao
import app.storage.TokenWriter
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.repository.AuthenticationRepo
import com.jalvador.converged.repository.ConfigRepository
import com.jalvador.converged.repository.ManageUserRepo
import com.jalvador.converged.repository.MfaDeployRepo
import com.jalvador.converged.repository.MobileBillingRepo
import com.jalvador.converged.repository.SimInfoRepo
import com.jalvador.converged.ui.mainactivity.auth.AuthRefresher
import com.jalvador.converged.ui.mainactivity.auth.MobileAuthRefresher
import com.jalvador.converged.ui.mainactivity.auth.MobileAuthTokenRepository
import com.jalvador.converged.ui.mainactivity.auth.MobileLoginHeadersFactory
import com.jalvador.converged.ui.mainactivity.datasource.IMobileLoginDataSource
import com.jalvador.converged.ui.mainactivity.datasource.MobileLoginDataSource
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IResProvider
import com.jalvador.converged.util.ResProvider
import com.jalvador.converged.util.countdown.CountdownUtils
import com.jalvador.converged.util.countdown.ICountdownUtils
import com.jalvador.converged.util.tokenDecoder.OAuthTokenDecoder
import network.RetrofitFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import app.converged.api.AccountBillApi
import app.converged.api.ActivityCapabilityChecker
import app.converged.api.ApiCacheStore
import app.converged.api.BalanceService
import app.converged.api.BasicAndNetworkServicesApi
import app.converged.api.SetSubscriberNameRepo
import app.converged.api.SetSubscriberRoleRepo
import app.converged.api.BillApi
import app.converged.api.BillingApi
import app.converged.api.CableBillRepository
import app.converged.api.CardInfoApi
import app.converged.api.CardInfoRepository
import app.converged.api.ChangeEmailRepository
import app.converged.api.ConvergedApi
import app.converged.api.ConvergedMarker
import app.converged.api.CustomerInfoApi
import app.converged.api.CustomerInfoRepository
import app.converged.api.DashboardApi
import app.converged.api.DashboardCache
import app.converged.api.DashboardRepository
import app.converged.api.DeviceIdRepository
import app.converged.api.DeviceRegistrar
import app.converged.api.EvdeDexTokenApi
import app.converged.api.EvdeDexTokenRepository
import app.converged.api.MobileBalanceRepository
import app.converged.api.MobileLoginRepository
import app.converged.api.MobileLoginRepositoryImpl
import app.converged.api.MobileNetworkRepository
import app.converged.api.MobileNetworkRepositoryImpl
import app.converged.api.MobileRepository
import app.converged.api.NetworkServicesRepository
import app.converged.api.OAuthSessionStore
import app.converged.api.OAuthTokenRepository
import app.converged.api.OAuthTokenService
import app.converged.api.PingServerRepo
import app.converged.api.PingServerRepository
import app.converged.api.RemoteConfigRepository
import app.converged.api.RoamingProfileApi
import app.converged.api.RoamingRepository
import app.converged.api.SetSubscriberNameRepository
import app.converged.api.SetSubscriberRoleRepository
import app.converged.api.SmsServiceApi
import app.converged.api.SmsServiceRepository
import app.converged.api.SpendCapApi
import app.converged.api.SpendCapRepository
import app.converged.api.StatusCallbackApi
import app.converged.api.ChangeEmailRepo
import app.converged.api.ViewBillRepository
import app.converged.api.WorkOrderApi
import app.converged.api.WorkOrdersRepository
import usecase.CableBillUseCase
import user.UserInstanceDelegate
import java.lang.ref.WeakReference

/**
 * context feeds every network client and the resource lookups in getBaseUrl; the dispatchers are
 * var, so reassigning one after construction changes what getMainScope or getIoScope returns from
 * then on.
 */
class DependencyInjectorImpl(
    private val context: Context,
    private val sharedPreferences: IPreferenceUtils,
    var mainDispatcher :CoroutineDispatcher = Dispatchers.Main ,
    var ioDispatcher :CoroutineDispatcher = Dispatchers.IO
) : DependencyInjector {


    /**
     * Builds on a non-cable login repository, a new TokenDao, the preferences, a resource provider
     * and the session store from getTokenRepository; that store wraps its own TokenDao, so the
     * repo ends up holding two separate TokenDao instances.
     */
    override fun getAuthenticationRepo(): OAuthTokenService {
       return AuthenticationRepo(getLoginRepository(false),
           TokenDao(),
           sharedPreferences, getResProvider(), tokenRepo = getTokenRepository()
       )
    }
    /**
     * Returns the process-wide JalvaDorApp instance; getUserInstanceDelegate returns the same
     * object typed as UserInstanceDelegate.
     */
    override fun getApplication() : Application{
        return JalvaDorApp.instance
    }

    override fun getMobileOAuthTokenDao(): MobileTokenRepository {
        return MobileTokenRepository()
    }

    /**
     * The client always gets the mobile base URL; isCable only sets isCableUserInput.
     */
    override fun getServiceDataRepository(isCable: Boolean): SmsServiceApi {
        return SmsServiceRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,
            isCableUserInput =isCable, baseUrl =getBaseUrl(ApiRequestHeaders.getMobileBaseUrl())).create(SmsApi::class.java))
    }

    override fun getLoginDao(): SettingsWriter {
        return SettingsWriter()
    }

    override fun getTokenRepository(): OAuthSessionStore {
        return OAuthTokenRepository(TokenDao())
    }

    override fun getUserInstanceDelegate(): UserInstanceDelegate {
        return JalvaDorApp.instance
    }

    override fun getTokenDecoder(): OAuthTokenDecoder {
        return OAuthTokenDecoder()
    }

    override fun getPreferencesUtils(): IPreferenceUtils {
        return  sharedPreferences
    }

    /**
     * Each call returns a new ApiCacheStore, but every one is handed
     * JalvaDorApp.instance.apiCache.
     */
    override fun getCacheApi(): DashboardCache {
        return ApiCacheStore(JalvaDorApp.instance.apiCache)
    }

    /**
     * The shared manager is built with the context and preferences of whichever injector calls
     * first; later calls, even on another injector, return that same object.
     */
    override fun getInternalPushNotification(): ContentCardsService {
        // Shared instance is created on first use
        if (ContentCardsProvider.instance == null) {
            ContentCardsProvider.instance = BrazeContentCardsManager(context, getPreferencesUtils())
        }
        // If the property is still null at this point, the call throws NullPointerException
        // instead of returning null.
        return ContentCardsProvider.instance ?: throw  NullPointerException("null cannot be cast to non-null type com.jalvador.converged.notifications.InternalPushNotification")

    }

    override fun getCountdownUtils(): ICountdownUtils {
        return CountdownUtils(sharedPreferences)
    }

    override fun getIoScope(): CoroutineDispatcher{
        return ioDispatcher
    }



    /**
     * One client serves both ChargesApi and BalanceApi; no baseUrl is passed, so RetrofitFactory's
     * default base URL applies.
     */
    override fun getMobileBillingRepo(): BillingApi {
        val retrofit= RetrofitFactory.createRetrofit(context, false,sharedPreferences, isCableUserInput = false)
        return MobileBillingRepo(retrofit.create(ChargesApi::class.java),retrofit.create(BalanceApi::class.java))
    }

    override fun getMobileConfigRepository(): ConvergedMarker {
        return MobileRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =true, baseUrl =getBaseUrl(ApiRequestHeaders.getMobileBaseUrl())).create(BalanceApi::class.java))
    }

    override fun getMainScope(): CoroutineDispatcher{
        return mainDispatcher
    }

    override fun getMobileNetworkRepository(): MobileNetworkRepository {
        return MobileNetworkRepositoryImpl(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =false).create(MobileNetworkApi::class.java))
    }

    override fun getMobileNetworkServicesRepo(): BasicAndNetworkServicesApi {
        return NetworkServicesRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =false, baseUrl =getBaseUrl(ApiRequestHeaders.getMobileBaseUrl())).create(NetworkServicesApi::class.java))
    }

    override fun getRoamingRepository(): RoamingProfileApi {

        return RoamingRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =false).create(RoamingApi::class.java))

    }

    override fun getSpendCapRepository(): SpendCapApi {
            return SpendCapRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =false, baseUrl =getBaseUrl(ApiRequestHeaders.getMobileBaseUrl())).create(SpendCapService::class.java))
    }

    /**
     * Storage writers such as this one, AccountWriter, ProfileWriter, TokenWriter and BalanceDao
     * are built with no arguments, so each call returns a new instance.
     */
    override fun getSpendCapSetDao(): NotificationWriter {
        return NotificationWriter()
    }

    override fun getSpendCapDao(): AccountWriter {
        return AccountWriter()

    }


    /**
     * Each data source gets its own new MobileTokenRepository from getMobileOAuthTokenDao.
     */
    override fun getMobileLoginDataSource(): IMobileLoginDataSource {
        return MobileLoginDataSource(getMobileOAuthTokenDao())
    }

    /**
     * The OAuth client uses RetrofitFactory's default base URL, and isCable is forwarded as
     * isCableUserInput.
     */
    override fun getLoginRepository(isCable: Boolean) : MobileLoginRepository {
        return MobileLoginRepositoryImpl(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =isCable).create(OAuthApi::class.java), getMobileLoginDataSource())
    }

    /**
     * The context is held through a WeakReference, so the provider alone does not keep it from
     * being garbage-collected.
     */
    override fun getResProvider(): IResProvider {
        return   ResProvider(WeakReference(context))
    }

    override fun getMobileBalanceRepository(): BalanceService {
        return MobileBalanceRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =true, baseUrl =getBaseUrl(ApiRequestHeaders.getMobileBaseUrl())).create(BalanceApi::class.java))
    }

    /**
     * Unlike the other clients, this base URL comes from a string resource and goes through the
     * Int overload of getBaseUrl.
     */
    override fun getPingServerRepo(): PingServerRepo {
        return PingServerRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =true, baseUrl =getBaseUrl(R.string.ping_server_url)).create(
             PingServerApi::class.java))
    }

    override fun getConfigRepository(): RemoteConfigRepository {
        return ConfigRepository()
    }

    /**
     * Uses the getAkanaDomain host with isCableUserInput false; the view-bill, dashboard,
     * card-info, manage-user and orders clients share that host.
     */
    override fun getCableBillRepository(): AccountBillApi {
        return CableBillRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences = sharedPreferences, isCableUserInput = false, baseUrl =getBaseUrl(ApiRequestHeaders.getAkanaDomain())).create(
             CableBillApi::class.java))
    }

    override fun getCableViewBillRepository(): BillApi {
        return ViewBillRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences = sharedPreferences, isCableUserInput =true, baseUrl =getBaseUrl(ApiRequestHeaders.getAkanaDomain())).create(BillHistoryApi::class.java))
    }

    override fun getCableBillUseCase(): CableBillUseCase {
        return CableBillUseCase()
    }

    override fun getCableUserRepository(): DashboardApi {
        return DashboardRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences = sharedPreferences, baseUrl = getBaseUrl(ApiRequestHeaders.getAkanaDomain()),isCableUserInput= true).create(
             CableDashboardApi::class.java))
    }

    override fun getSubscriberRoleRepository(): SetSubscriberRoleRepo{
        return SetSubscriberRoleRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =false).create(SetSubscriberRoleApi::class.java))

    }
    override fun getSetSubscriberNameRepo(): SetSubscriberNameRepo {
        return SetSubscriberNameRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =false).create(SetSubscriberNameApi::class.java))

    }

    override fun getProfileChangeEmailAddressRepo(): ChangeEmailRepo {
        return ChangeEmailRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =false).create(ChangeEmailApi::class.java))

    }

    /**
     * Built on the shared preference store, not on a network client.
     */
    override fun getDeviceRepository(): DeviceRegistrar {
        return DeviceIdRepository(sharedPreferences)
    }

    override fun getEvdeDexMessagesDao(): ProfileWriter {
        return ProfileWriter()
    }

    override fun getFirebaseEvdeDexRepo(): EvdeDexTokenApi {
        return EvdeDexTokenRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =false, baseUrl =getBaseUrl(ApiRequestHeaders.getMobileBaseUrl())).create(LiveChatTokenApi::class.java))
    }

    override fun getCardInfoDao(): TokenWriter {
        return TokenWriter()
    }

    override fun getCardInfoRepository(): CardInfoApi {
        return  CardInfoRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences = sharedPreferences, baseUrl =getBaseUrl(ApiRequestHeaders.getAkanaDomain()),isCableUserInput = true).create(GetCardInfoApi::class.java))

    }

    override fun getSimInfoRepo(): StatusCallbackApi {
        return SimInfoRepo()
    }

    /**
     * Every part is built fresh: a non-cable login repository, a MobileAuthTokenRepository over a
     * new SettingsWriter, and a header function bound to a MobileLoginHeadersFactory over a new
     * DeviceIdRepository. The login URL is read from JalvaDorApp.instance resources rather than
     * from context.
     */
    override fun getAuthRefresher(): AuthRefresher {
        return MobileAuthRefresher(
            mobileLoginRepo = this.getLoginRepository(isCable = false),
            sharedPreferences = getPreferencesUtils(),
            tokenRepo = MobileAuthTokenRepository(getLoginDao()),
            headersFactory = MobileLoginHeadersFactory(getDeviceRepository())::createMobileLoginHeaders,
            mobileLoginURL = JalvaDorApp.instance.getString(R.string.mobile_login_url)
        )
    }

    /**
     * Resolves the resource through context and adds a trailing slash when it is missing. For
     * example, a resource value "api/v1" becomes "api/v1/", while "api/v1/" is returned unchanged.
     * Retrofit rejects a base URL that does not end in a slash.
     */
    private fun getBaseUrl(baseUrlRes: Int): String {
        val baseUrl = context.getString(baseUrlRes)
        if (!baseUrl.endsWith("/")) {
            return "$baseUrl/"
        }
        return baseUrl
    }
    /**
     * Applies the same trailing-slash rule to a URL that is already a string, with no resource
     * lookup.
     */
    private fun getBaseUrl(baseUrl: String): String {
        if (!baseUrl.endsWith("/")) {
            return "$baseUrl/"
        }
        return baseUrl
    }

    /**
     * Builds a cable-style client, with isCableUserInput true, on the getAkanaDomain host.
     */
    override fun getManageUserRepo(): ConvergedApi {
        return ManageUserRepo(
            RetrofitFactory.createRetrofit(
                context,
                false,
                sharedPreferences = sharedPreferences,
                baseUrl = getBaseUrl(ApiRequestHeaders.getAkanaDomain()),
                isCableUserInput = true
            ).create(ManageUserApi::class.java)
        )
    }

    override fun getCustomerInfoRepo(): CustomerInfoApi {
        return  CustomerInfoRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences = sharedPreferences, isCableUserInput =false).create(
             CustomerInfoService::class.java))
    }

    override fun getBalanceDao(): BalanceDao {
      return BalanceDao()
    }

    /**
     * Builds a cable-style client, with isCableUserInput true, on the getAkanaDomain host, like
     * getManageUserRepo.
     */
    override fun getOrdersRepository(): WorkOrderApi {
        return WorkOrdersRepository(RetrofitFactory.createRetrofit(context, false, sharedPreferences= sharedPreferences,isCableUserInput =true, baseUrl =getBaseUrl(ApiRequestHeaders.getAkanaDomain())).create(OrdersApi::class.java))
    }

    override fun getMfaDeployRepo(): ActivityCapabilityChecker {
        return MfaDeployRepo()
    }

}
