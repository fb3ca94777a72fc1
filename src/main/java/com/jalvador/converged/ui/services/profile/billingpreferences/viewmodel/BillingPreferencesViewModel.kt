/*
 * Loads the user's current bill medium when the view model is created, checks edits to the billing
 * form, and sends bill medium updates. Each network call runs on ioScope. Every result is posted
 * back through uiScope into one of three LiveData streams, each value wrapped in a DataEvent. Form
 * checks compare the edited data with the baseline stored by setCurrentBillMediumRequestData.
 * Until that method is called, the baseline is a default BillMediumRequestData.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.headers.ApiRequestHeaders
import app.converged.api.BillingApi
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import app.storage.MobileTokenRepository
import analytics.events.AnalyticsTracker
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.bills.BillMedium
import com.jalvador.converged.model.mobile.bills.BillMediumCode
import com.jalvador.converged.model.mobile.bills.GetAccountInfoRequest
import com.jalvador.converged.model.mobile.bills.getBillMedium
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.services.profile.billingpreferences.model.BillMediumRequestBody
import com.jalvador.converged.ui.services.profile.billingpreferences.model.BillMediumRequestData
import com.jalvador.converged.util.IPreferenceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The ViewModel of the billing preferences screen,
 * it publishes [BillingPreferencesUiState] events and the bill medium loading and update results.
 *
 */
class BillingPreferencesViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    /**
     * Blocking work runs on ioScope. LiveData values are always set from uiScope because
     * MutableLiveData.value may only be assigned on the main thread.
     */
    private val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())
    private val authRepo: OAuthTokenService = dependencyInjector.getAuthenticationRepo()
    private val application: Application = dependencyInjector.getApplication()
    private val userDataSource: BillingApi = dependencyInjector.getMobileBillingRepo()
    private val mobileOAuthTokenDao: MobileTokenRepository = dependencyInjector.getMobileOAuthTokenDao()
    private val sharedPreferencesUtils: IPreferenceUtils = dependencyInjector.getPreferencesUtils()
    private val deviceRepo: DeviceRegistrar = dependencyInjector.getDeviceRepository()

    /**
     * This is the baseline that isValidForm compares against to detect unsaved edits.
     */
    private var currentBillMediumRequestData: BillMediumRequestData = BillMediumRequestData()

    private val _uiState = MutableLiveData<DataEvent<BillingPreferencesUiState>>()
    val uiState: LiveData<DataEvent<BillingPreferencesUiState>> = _uiState

    private val _billMediumLiveData = MutableLiveData<DataEvent<Resource<BillMedium>>>()
    val billMediumLiveData: LiveData<DataEvent<Resource<BillMedium>>> = _billMediumLiveData

    private val _setBillMediumLiveData = MutableLiveData<DataEvent<Resource<Basic>>>()
    val setBillMediumLiveData: LiveData<DataEvent<Resource<Basic>>> = _setBillMediumLiveData

    /**
     * The load starts as soon as the view model is built, so observers may receive the loading
     * state before they subscribe.
     */
    init {
        viewModelScope.launch {
            // If the default token result has no data, token is null and the load ends in a
            // generic error.
            val token = authRepo.getDefaultOAuthToken().data?.access_token
            // The client IP passed here is non-null, so only a missing MSISDN, customer ID or
            // token can trigger the early error.
            getBillMediumFromAccountInfo(ApiRequestHeaders.getMobileEndpoints(application),token,"")
        }
    }

    private fun getBillMediumFromAccountInfo(
        headersEndpoints: Map<String, String>,
        token: String?,
        assignedIP: String?
    ) {
        // This is set directly rather than through uiScope, because the caller in init runs on
        // viewModelScope, which uses the main dispatcher.
        _billMediumLiveData.value = DataEvent(Resource.loading())
        ioScope.launch {
            val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")

            // The customer ID comes from the stored token record for this MSISDN. A missing MSISDN
            // or record leaves it null.
            val customerID = mobileOAuthTokenDao.findTokenByMsisdn(msisdn)?.customerID
            // Both the stored MSISDN and a token record with a customer ID, as well as the token
            // and the assigned IP, are required before the account request is built.
            if (customerID == null || msisdn == null || token == null || assignedIP == null) {
                uiScope.launch {
                    _billMediumLiveData.value =
                        DataEvent(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                }
                // This leaves only the IO coroutine. Nothing else reports the failure.
                return@launch
            }

            val headers = ApiRequestHeaders.authorizedDeviceHeaders(
                accessToken = token,
                deviceId = deviceRepo.getDeviceId()
            )
            val getAccountInfoRequest = GetAccountInfoRequest(
                clientIP = assignedIP,
                msisdn = msisdn,
                custId = customerID
            )
            val resource = userDataSource.getAccountInfo(
                headers = headers,
                headersEndpoints,
                getAccountInfoRequest
            )
            uiScope.launch {
                if (resource.status == Resource.Status.SUCCESS) {
                    // The result counts as a success even when the account or its bill medium is
                    // absent. In that case the data is null.
                    val data = resource.data?.account?.getBillMedium()
                    _billMediumLiveData.value = DataEvent(Resource.success(data))
                } else {
                    // An error without its own errorResponse falls back to ErrorCode.GENERIC, so
                    // observers always receive an error body.
                    _billMediumLiveData.value = DataEvent(
                        Resource.error(
                            resource.errorResponse ?: ErrorResponse(ErrorCode.GENERIC)
                        )
                    )
                }
            }
        }
    }

    private fun isValidForm(newBillMediumRequestData: BillMediumRequestData): Boolean {
        // Unchanged data is rejected first. Resubmitting the loaded values therefore never counts
        // as valid, and checkFormChanges navigates away with no dialog.
        if (newBillMediumRequestData == currentBillMediumRequestData) {
            return false
        }
        // Paper and audio media need no extra information. Codes outside the listed ones are
        // rejected.
        return when (BillMediumCode.fromCode(newBillMediumRequestData.billMediumCode)) {
            BillMediumCode.NORMAL_PAPER,
            BillMediumCode.LARGE_PAPER,
            BillMediumCode.BRAILLE_PAPER,
            BillMediumCode.AUDIO -> true

            BillMediumCode.EMAIL,
            BillMediumCode.SMS -> {
                // Email and SMS need contact information. For example, an address of only spaces
                // is blank, so the form is invalid.
                newBillMediumRequestData.billMediumInfo.isNullOrBlank().not()
            }

            else -> false
        }
    }

    fun validateForm(newBillMediumRequestData: BillMediumRequestData) {
        ioScope.launch {
            val isValid = isValidForm(newBillMediumRequestData = newBillMediumRequestData)
            uiScope.launch {
                _uiState.value = DataEvent(BillingPreferencesUiState.ValidForm(isValid = isValid))
            }
        }
    }

    /**
     * The save dialog appears only for edits that are changed and valid. Invalid edits, such as
     * SMS with a blank number, lead straight to NavigateToServicesScreen.
     */
    fun checkFormChanges(formData: BillMediumRequestData) {
        ioScope.launch {
            if (isValidForm(newBillMediumRequestData = formData)) {
                uiScope.launch {
                    _uiState.value = DataEvent(BillingPreferencesUiState.ShowSaveChangesDialog)
                }
            } else {
                uiScope.launch {
                    _uiState.value = DataEvent(BillingPreferencesUiState.NavigateToServicesScreen)
                }
            }
        }
    }

    fun setBillingPreferences(
        urlMap: Map<String, String>,
        oAuthToken: OAuthToken?,
        clientIP: String?,
        billMediumRequestData: BillMediumRequestData
    ) {
        // The analytics event is logged before any input checks, so it is also recorded when the
        // update fails for missing data.
        trackActionGA(event = "Mobile_Profile_BillingPreferences_Update")
        uiScope.launch {
            _setBillMediumLiveData.value = DataEvent(Resource.loading())
        }
        ioScope.launch {
            val token = oAuthToken?.access_token
            val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")

            // Unlike the load path, the update needs no customer ID, only the MSISDN, access token
            // and client IP.
            if (msisdn == null || token == null || clientIP == null) {
                uiScope.launch {
                    _setBillMediumLiveData.value =
                        DataEvent(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                }
            } else {

                val headers = ApiRequestHeaders.authorizedDeviceHeaders(
                    accessToken = token,
                    deviceId = deviceRepo.getDeviceId()
                )
                val requestBody = BillMediumRequestBody(
                    msisdn = msisdn,
                    clientIP = clientIP,
                    billMediumData = billMediumRequestData
                )
                val resource = userDataSource.updateBillMedium(
                    headers = headers,
                    urlMap,
                    requestBody
                )
                uiScope.launch {
                    if (resource.status == Resource.Status.SUCCESS) {
                        // A successful response is forwarded unchanged, including its Basic
                        // payload.
                        _setBillMediumLiveData.value = DataEvent(resource)
                    } else {
                        // As in the load path, a missing errorResponse becomes a generic error.
                        _setBillMediumLiveData.value = DataEvent(
                            Resource.error(
                                resource.errorResponse ?: ErrorResponse(ErrorCode.GENERIC)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Call this with the loaded values before validateForm or checkFormChanges, or every edit is
     * compared against the default data.
     */
    fun setCurrentBillMediumRequestData(currentData: BillMediumRequestData) {
        currentBillMediumRequestData = currentData
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(
            eventName = event
        )
    }
}
