/*
 * Drives the SMS second-factor setup screen: it fetches customer details and starts SMS device
 * enrollment, publishing each outcome as a Resource in its own LiveData. Both public calls follow
 * one path: mark the LiveData loading, build headers on the IO scope from the stored OAuth token
 * and the saved GUID, call the network layer, then return to the main scope to post the result.
 * With no usable access token, a call ends with a GENERIC error and never reaches the network.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.sms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollSmsDeviceResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.usecase.StartSmsEnrollmentUseCase
import com.jalvador.converged.util.IPreferenceUtils
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TwoFactorSecondaryTextStartViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    private val manageUserRepo: ConvergedApi
    private val tokenRepo: OAuthSessionStore
    /**
     * Main-dispatcher scope, used here only to write LiveData values, which must be set on the
     * main thread.
     */
    private val uiScope: CoroutineScope
    /**
     * Runs header building and the repository and use-case calls off the main thread.
     */
    private val ioScope: CoroutineScope
    private var sharedPreferences: IPreferenceUtils
    private val startSmsEnrollmentUseCase: StartSmsEnrollmentUseCase
    /**
     * Goes to loading, then holds either the repository's Resource or a GENERIC error when headers
     * cannot be built.
     */
    var customerDetailsLiveData: MutableLiveData<Resource<GetCustomerDetailsResponse>>
    var enrollSmsDeviceLiveData: MutableLiveData<Resource<EnrollSmsDeviceResponse>>

    init {
        manageUserRepo = dependencyInjector.getManageUserRepo()
        tokenRepo = dependencyInjector.getTokenRepository()
        uiScope = CoroutineScope(dependencyInjector.getMainScope())
        ioScope = CoroutineScope(dependencyInjector.getIoScope())
        sharedPreferences = dependencyInjector.getPreferencesUtils()
        // Wraps the same repository instance that getCustomerDetails calls directly.
        this.startSmsEnrollmentUseCase = StartSmsEnrollmentUseCase(manageUserRepo)
        customerDetailsLiveData = MutableLiveData()
        enrollSmsDeviceLiveData = MutableLiveData()
    }

    // Builds the cable request headers from the stored access token and the saved GUID
    private fun getCableHeaders(): Map<String, String>? {
        // May be null; later steps use safe calls until the final return turns a missing token
        // into null.
        var accessToken = tokenRepo.getToken(false)
        if (accessToken?.access_token != null && accessToken.access_token!!.isNotEmpty())
            // copyFromRealm makes an unmanaged copy, so the token stays readable after use closes
            // the Realm instance; a missing or empty access_token skips the copy.
            accessToken = Realm.getDefaultInstance().use { it.copyFromRealm(accessToken) }
        if ("prod" == "dev") accessToken?.access_token = "user1" else if ("prod" == "stubit") {
            val userId = JalvaDorApp.instance.userId
            if (userId != null) {
                accessToken?.access_token = "user${userId}"
            } else {
                val userId = sharedPreferences.getString("USER_ID")
                if (userId != null)
                    accessToken?.access_token = "user${userId}"
            }
        }
        // Gives no headers when no token or access_token is stored; the caller then posts an error.
        return ApiRequestHeaders.mwmdDashboardHeaders(
            accessToken?.access_token ?: return null, sharedPreferences.getString(
                "GUID"
            )
        )
    }


    /**************************************************************************************************
     * *  GetCustomerDetails call to get the details of the customer                                  *
     * ************************************************************************************************/

    fun getCustomerDetails(urlMap: Map<String, String>, vmAccountId: String) {
        // Loading goes through the main scope rather than being set directly; this launch and the
        // IO launch below are independent.
        uiScope.launch {
            customerDetailsLiveData.value = Resource.loading()
        }
        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                uiScope.launch { customerDetailsLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                // Ends only this IO coroutine, so the repository is never called without headers.
                return@launch
            }
            // The result is already a Resource, so it is posted unchanged, whether success or
            // error.
            val getCustomerDetailsResponse = manageUserRepo.getCustomerDetails(
                headers,
                urlMap,
                vmAccountId
            )
            uiScope.launch {
                customerDetailsLiveData.value = getCustomerDetailsResponse
            }
        }
    }

    /**************************************************************************************************
     *                                      SMS ENROLLMENT SERVICE                                     
     * ************************************************************************************************/

    fun startSmsEnrollment(
        urlMap: Map<String, String>,
        phoneNumber: String,
        accountId: String,
        applicationId: String,
        userId: String,
        smsPairingMessage: String
    ) {
        // Set directly rather than through uiScope, so this method must be called on the main
        // thread.
        enrollSmsDeviceLiveData.value = Resource.loading()
        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                uiScope.launch { enrollSmsDeviceLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            // The use case receives the phone number and pairing message along with the account,
            // application and user ids.
            val enrollSmsDeviceResponse = startSmsEnrollmentUseCase.startSmsEnrollment(
                headers,
                urlMap,
                phoneNumber,
                accountId, applicationId, userId, smsPairingMessage
            )
            // Same hop back to the main scope as in the customer-details flow.
            uiScope.launch {
                enrollSmsDeviceLiveData.value = enrollSmsDeviceResponse
            }
        }
    }
}
