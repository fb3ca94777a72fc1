/*
 * Backs a two-factor verification screen: it loads the user's registered devices and user record,
 * sends MFA notifications and updates a device, reporting each outcome through LiveData. Every
 * public method runs its request on the IO scope, builds headers with getCableHeaders first, and
 * switches back to the UI scope (or uses postValue) to publish a Resource. When no headers can be
 * built, the matching LiveData gets a generic error instead of a request being sent. updateDevice
 * chains a notification for users who are not sub-users and reports that second result on the
 * notification LiveData. Both scopes live until onCleared cancels them.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore
import app.api.headers.ApiRequestHeaders
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.DevicesHolder
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.manageuser.GetUserRequestOrigin
import com.jalvador.converged.model.cable.manageuser.TwoFactorConfirm
import com.jalvador.converged.model.cable.manageuser.UpdateDeviceResponse
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.injectUpdateDeviceIds
import com.jalvador.converged.util.populateGetUserRequest
import com.jalvador.converged.util.populateSendNotificationsRequest
import com.jalvador.converged.util.populateUpdateDeviceRequest
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TwoFactorVerificationViewModel(private val manageUserRepo: ConvergedApi, mainDispatcher: CoroutineDispatcher, ioDispatcher: CoroutineDispatcher, private val tokenRepo: OAuthSessionStore, private val sharedPreferences: IPreferenceUtils) : ViewModel() {

    /**
     * Main-thread scope, used only to set LiveData values, since setValue must run on the main
     * thread.
     */
    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    /**
     * Cancelling both scopes stops in-flight requests from publishing to LiveData after the
     * screen's observers are gone.
     */
    override fun onCleared() {
        super.onCleared()
        uiScope.cancel()
        ioScope.cancel()
    }

    var mfaGetUserLiveData = MutableLiveData<Resource<GetUserHolder>>()
    var verificationMethodLiveData = MutableLiveData<Resource<DevicesHolder>>()
    val mfaUpdateDeviceLiveData = MutableLiveData<Resource<UpdateDeviceResponse>>()
    val sendMfaNotificationLiveData = MutableLiveData<Resource<TwoFactorConfirm>>()

    /**
     * Returns the access token and the stored "GUID" preference as request headers, or null when
     * there is no usable token.
     */
    private fun getCableHeaders() : Map<String, String>? {

        val token = tokenRepo.getToken(false)
        // A token with a non-empty access token is detached from Realm with copyFromRealm, giving
        // an unmanaged object that can still be edited and read after use closes the Realm
        // instance.
        val copy = if (token?.access_token.isNullOrEmpty()) token else Realm.getDefaultInstance().use { it.copyFromRealm(token) }
        // Stub environments replace the access token with a test user
        if ("prod" == "dev") copy?.access_token = "user1"
        else if ("prod" == "stubit") {
            JalvaDorApp.instance.userId?.let { userId ->
                copy?.access_token = "user${userId}"
            }
        }
        // Gives no headers if there is no token or its access token is null; the caller then posts
        // an error.
        return ApiRequestHeaders.mwmdDashboardHeaders(copy?.access_token ?: return null, sharedPreferences.getString("GUID"))
    }

    /**
     * Loading is set at once on the calling thread, so this must be called from the main thread.
     */
    fun getDevices(devicesUrl:String) {
        verificationMethodLiveData.value = Resource.loading()
        ioScope.launch {
            devicesUrl?.let { devicesUrl ->

                val headers = getCableHeaders() ?: run {
                    uiScope.launch { verificationMethodLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                    return@launch
                }
                val apiResponse = manageUserRepo.getDevices(headers, devicesUrl)
                if (apiResponse.isSuccessful) {
                   val devicesHolder = DevicesHolder()
                    // Keeps only the first match of each kind: for devices [iOS, Android, Web],
                    // firstOtherDevice is the iOS entry and androidDevice the Android one. A kind
                    // with no match leaves its field unset, and an empty list still publishes an
                    // empty holder as success.
                    apiResponse.data?.devices?.filter {
                        it.deviceType != "Android"
                    }?.firstOrNull()?.let {
                        devicesHolder.firstOtherDevice = it
                    }
                    apiResponse.data?.devices?.filter {
                        it.deviceType == "Android"
                    }?.firstOrNull()?.let {
                        devicesHolder.androidDevice = it
                    }

                    uiScope.launch {
                        verificationMethodLiveData.value = Resource.success(devicesHolder)
                    }
                } else {
                    uiScope.launch {
                        // A failed response without its own error body falls back to a generic
                        // error code.
                        verificationMethodLiveData.value = Resource.error(errorResponse = apiResponse.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
                    }
                }
            }
        }
    }

    /**
     * Publishes no loading state. If urlMap has no "getUser" entry, the coroutine ends and
     * mfaGetUserLiveData is never updated.
     */
    fun getUser(urlMap: Map<String, String>, trustLevel: String, vmUserId:String) {
        ioScope.launch {
            val getUserUrl = urlMap["getUser"] ?: return@launch
            val headers = getCableHeaders() ?: run {
                uiScope.launch { mfaGetUserLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val apiResponse = manageUserRepo.getUser(getUserUrl, headers, populateGetUserRequest(vmUserId))
            if (apiResponse.isSuccessful) {
                uiScope.launch {
                    // Wraps the response body with the caller's trustLevel and an origin tag, so
                    // observers can tell which screen started the request.
                    mfaGetUserLiveData.value = Resource.success(GetUserHolder(apiResponse.data?.body?.getUserResponse, trustLevel, GetUserRequestOrigin.TwoFactorVerificationFragment))
                }
            } else {
                // postValue hands the error to the main thread directly from the IO coroutine.
                mfaGetUserLiveData.postValue(Resource.error(errorResponse = apiResponse.errorResponse ?: ErrorResponse(ErrorCode.GENERIC)))
            }
        }
    }

    fun sendMfaNotification(urlMap: Map<String, String>, userId: String, isAppPrimary:Boolean, deviceType:String?) {
        uiScope.launch {
            sendMfaNotificationLiveData.value = Resource.loading()
        }
        ioScope.launch {
            val sendMFANotificationUrl = urlMap["sendMFANotification"] ?: return@launch
            // The request always names "Android" and "App". Only the primary flag and device type
            // come from the caller.
            val request = populateSendNotificationsRequest("Android", "App", isAppPrimary, deviceType)
            val headers = getCableHeaders() ?: run {
                uiScope.launch { sendMfaNotificationLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val notificationResponse = manageUserRepo.sendMfaNotifications(headers, sendMFANotificationUrl, request)
            uiScope.launch {
                if (notificationResponse.isSuccessful) {
                    // The success result echoes isAppPrimary, letting the observer tell which kind
                    // of notification was sent.
                    sendMfaNotificationLiveData.value = Resource.success(TwoFactorConfirm(true, isAppPrimary))
                } else {
                    sendMfaNotificationLiveData.value = Resource.error(errorResponse = notificationResponse.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
                }
            }
        }
    }

    /**
     * On success, sub-users get their result on mfaUpdateDeviceLiveData, while other users get
     * theirs on sendMfaNotificationLiveData. Callers must therefore observe both.
     */
    fun updateDevice(urlMap: Map<String, String>, userId: String, deviceId: String, pingAccountID: String, isSubUser: Boolean, deviceType: String?) {
        uiScope.launch {
            mfaUpdateDeviceLiveData.value = Resource.loading()

        }

        ioScope.launch {
            val updateDeviceUrl = urlMap["updateDevice"] ?: return@launch
            val headers = getCableHeaders() ?: run {
                uiScope.launch { mfaUpdateDeviceLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val updateResponse = manageUserRepo.updateDevice(
                headers,
                updateDeviceUrl.injectUpdateDeviceIds(userId, deviceId, pingAccountID),
                populateUpdateDeviceRequest()
            )

            if (updateResponse.isSuccessful) {
                // Sub-users skip the notification request
                if (isSubUser) {
                    // The update response object is itself the Resource that is published.
                    mfaUpdateDeviceLiveData.postValue(updateResponse)
                } else {

                    // Without a "sendMFANotification" URL, the coroutine ends here and
                    // mfaUpdateDeviceLiveData stays at loading.
                    val sendMFANotificationUrl = urlMap["sendMFANotification"] ?: return@launch
                    // Reuses the headers built for the update call, so the token is read only once
                    // for both requests.
                    val notificationResponse = manageUserRepo.sendMfaNotifications(
                        headers,
                        sendMFANotificationUrl,
                        populateSendNotificationsRequest("Android", "App", true, deviceType)
                    )

                    uiScope.launch {
                        if (notificationResponse.isSuccessful) {
                            // Both flags are true because the request above was sent with the app
                            // as primary.
                            sendMfaNotificationLiveData.value = Resource.success(TwoFactorConfirm(true, true))
                        } else {
                            sendMfaNotificationLiveData.value = Resource.error(errorResponse = notificationResponse.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
                        }
                    }
                }
            } else {
                uiScope.launch {
                    // A failed update publishes the response as received, with no generic fallback
                    // applied.
                    mfaUpdateDeviceLiveData.value = updateResponse
                }
            }
        }
    }


}
