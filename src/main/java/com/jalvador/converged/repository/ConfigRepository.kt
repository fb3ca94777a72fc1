/*
 * Implements RemoteConfigRepository by forwarding each call, with its arguments and callback
 * unchanged, to the RemoteConfigHelper singleton taken at construction. Results come back only
 * through the callbacks, and the class keeps no state besides the helper reference. Several
 * interface names differ from the helper methods they reach: getNotifications calls
 * getOffersCards, and fetchFlagPair calls getTv360.
 */
package com.jalvador.converged.repository

import app.converged.api.RemoteConfigRepository
import com.jalvador.converged.model.NotificationJson
import com.jalvador.converged.model.more.coverage.CoverageResponse
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper

class ConfigRepository : RemoteConfigRepository {

    private var remoteConfigHelper: RemoteConfigHelper = RemoteConfigHelper.getInstance()

    /**
     * This runs once per instance, so isNativeBilling is called before any interface method can
     * be.
     */
    init {
        // The result is ignored here.
        remoteConfigHelper.isNativeBilling {
        }
    }

    override fun getNotifications(
        forceFetch: Boolean,
        callback: RemoteConfigHelper.OnCompleteCallback<List<NotificationJson>>
    ) {
        remoteConfigHelper.getOffersCards(forceFetch, callback)
    }

    override fun fetchRescheduleEnabled(callback: RemoteConfigHelper.FetchRescheduleEnableCompleteCallback) {
        remoteConfigHelper.getRescheduleEnabled(callback)
    }

    /**
     * This reaches the same helper call as the init block, but here the Boolean is delivered to
     * the caller.
     */
    override fun fetchFeatureFlag(callback: (Boolean) -> Unit) {
        remoteConfigHelper.isNativeBilling(callback)
    }

    override fun getFlagByKey(
        screenId: String,
        callback: RemoteConfigHelper.OnCompleteCallback<Boolean>
    ) {
        remoteConfigHelper.getChatCardVisibility(screenId, callback)
    }

    override fun getFlags(
        appId: List<String>,
        callback: RemoteConfigHelper.OnCompleteCallback<Map<String, Boolean>>
    ) {
        remoteConfigHelper.getAppPromotionVisibility(appId, callback)
    }

    /**
     * typeAccount goes to getMarketingBannerUrl, whose callback receives a Boolean and a String.
     */
    override fun fetchFlagWithKey(typeAccount: String, callback: (Boolean, String) -> Unit) {
        remoteConfigHelper.getMarketingBannerUrl(typeAccount, callback)
    }

    override fun fetchFlagWithValue(callback: (Boolean, String) -> Unit) {
        remoteConfigHelper.getTv2Product(callback)
    }

    override fun fetchFlagPair(callback: (Boolean, Boolean) -> Unit) {
        remoteConfigHelper.getTv360(callback)
    }

    override fun getRemoteString(callback: RemoteConfigHelper.OnCompleteCallback<String>) {
        remoteConfigHelper.getOrdersUrl(callback)
    }

    override fun getCoverage(callback: RemoteConfigHelper.OnCompleteCallback<CoverageResponse>) {
        remoteConfigHelper.getCoverageMaps(callback)
    }

}
