/*
 * Contract for reading remote config flags, strings, notifications, reschedule settings and
 * coverage data. Every method returns nothing and hands its result to a callback, either a Kotlin
 * function or a RemoteConfigHelper callback interface.
 */
package app.converged.api

import com.jalvador.converged.model.NotificationJson
import com.jalvador.converged.model.more.coverage.CoverageResponse
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper

interface RemoteConfigRepository {

    fun fetchFeatureFlag(callback: (Boolean) -> Unit)

    fun fetchFlagWithValue(callback: (Boolean, String) -> Unit)

    /**
     * Unlike fetchFeatureFlag and fetchFlagWithValue, here the caller chooses the key; the
     * callback receives a flag and a string.
     */
    fun fetchFlagWithKey(
        key: String,
        callback: (Boolean, String) -> Unit
    )
    fun getRemoteString(callback: RemoteConfigHelper.OnCompleteCallback<String>)
    fun getFlagByKey(key: String,callback: RemoteConfigHelper.OnCompleteCallback<Boolean>)
    fun getFlags(
        keys: List<String>,
        callback: RemoteConfigHelper.OnCompleteCallback<Map<String, Boolean>>)
    fun getNotifications(requiredProduct:Boolean, callback: RemoteConfigHelper.OnCompleteCallback<List<NotificationJson>>)
    fun fetchRescheduleEnabled(callback: RemoteConfigHelper.FetchRescheduleEnableCompleteCallback)
    fun fetchFlagPair(callback: (Boolean, Boolean) -> Unit)
    fun getCoverage(callback: RemoteConfigHelper.OnCompleteCallback<CoverageResponse>)

}
