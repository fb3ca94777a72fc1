/*
 * Loads the signed-in customer's profile as soon as it is created, sends profile edits, and checks
 * contact-number, address and postcode input. Each outcome goes out on its own LiveData stream of
 * Resource values. Both network flows follow the same path. They look up the stored token for the
 * MSISDN to get the customer ID, then pick an endpoint URL from a map by key. On ioScope they
 * fetch a default OAuth token for the Authorization header, and they post the result back through
 * uiScope. The validation methods share no state, so they can be called in any order.
 */
package com.jalvador.converged.ui.services

import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.spendcap.AddressCustomerInfo
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoResponse
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Must be created on the main thread, because init reaches getCustomerInfo, which sets a LiveData
 * value directly before any coroutine starts.
 */
class CustomerInfoViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    /**
     * Every LiveData write made after background work goes through uiScope, since
     * MutableLiveData.value may only be set on the main thread.
     */
    private val uiScope: CoroutineScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope: CoroutineScope = CoroutineScope(dependencyInjector.getIoScope())
    private val application = dependencyInjector.getApplication()
    private val authRepo = dependencyInjector.getAuthenticationRepo()
    private val mobileOAuthTokenDao = dependencyInjector.getMobileOAuthTokenDao()
    private val customerInfoNumberRepo = dependencyInjector.getCustomerInfoRepo()
    private val sharedPreferences = dependencyInjector.getPreferencesUtils()
    private val deviceRepo = dependencyInjector.getDeviceRepository()

    private val _customerInfoLiveData = MutableLiveData<Resource<CustomerInfoResponse>>()
    val customerInfo: LiveData<Resource<CustomerInfoResponse>> get() = _customerInfoLiveData

    private val _setCustomerInfoLiveData = MutableLiveData<DataEvent<Resource<Basic>>>()
    val setCustomerInfo: LiveData<DataEvent<Resource<Basic>>> get() = _setCustomerInfoLiveData

    private val _customerInfoContactNumberStatusLiveData = MutableLiveData<Resource<Boolean>>()
    val customerInfoContactNumberStatus: LiveData<Resource<Boolean>> get() = _customerInfoContactNumberStatusLiveData

    private val _customerInfoContactAddressStatusLiveData = MutableLiveData<Resource<Boolean>>()
    val customerInfoContactAddressStatus: LiveData<Resource<Boolean>> get() = _customerInfoContactAddressStatusLiveData

    private val _addressPostcodeStatusLiveData = MutableLiveData<Resource<Boolean>>()
    val addressPostcodeStatus: LiveData<Resource<Boolean>> get() = _addressPostcodeStatusLiveData

    /**
     * Read once at construction, so a later change to this preference is not seen by this
     * instance.
     */
    private val msisdn: String? =
        sharedPreferences.getString("ECARE_OAUTH_MSISDN")

    /**
     * Starts the profile load straight away, so observers of customerInfo first see the loading
     * state.
     */
    init {
        getCustomerInfo(ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId()),
            ApiRequestHeaders.getMobileEndpoints(application)
        )
    }

    /**
     * Sets custId on the caller's body before sending, so the passed object is changed. If the map
     * has no "SetCustomerInfo" entry, a generic error is published and no request is made.
     */
    fun setCustomerInfo(urlMap: Map<String, String>, customerInfoRequestBody: CustomerInfoRequestBody){

        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        _setCustomerInfoLiveData.value = DataEvent(Resource.loading())
        // The lookup runs on the calling thread. With no stored token, custId is sent as null.
        val data = mobileOAuthTokenDao.findTokenByMsisdn(msisdn)
        customerInfoRequestBody.custId = data?.customerID
        urlMap["SetCustomerInfo"]?.let {
            ioScope.launch {
                // When a token is present, its access_token is written into the shared headers map
                // as Authorization.
                authRepo.getDefaultOAuthToken().data?.access_token?.also {
                    headers["Authorization"] = it
                } ?: run {
                    uiScope.launch {
                        _setCustomerInfoLiveData.value = DataEvent(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                    }
                }

                val setCustomerInfoResponse = customerInfoNumberRepo.postCustomerInfo(headers, customerInfoRequestBody, it)
                uiScope.launch {
                    // On success the repository's Resource is passed through unchanged. On failure
                    // its own errorResponse is used, or a generic error if there is none.
                    if (setCustomerInfoResponse.isSuccessful) {
                        _setCustomerInfoLiveData.value = DataEvent(setCustomerInfoResponse)
                    } else {
                        setCustomerInfoResponse.errorResponse?.let {
                            _setCustomerInfoLiveData.value = DataEvent(
                                Resource.error(it))
                        } ?: run {
                            _setCustomerInfoLiveData.value = DataEvent(Resource.error(ErrorResponse(
                                ErrorCode.GENERIC)))
                        }
                    }
                }
            }
        } ?: run {
            _setCustomerInfoLiveData.value = DataEvent(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
        }
    }

    /**
     * Logs the address-update tap to both the event log and a Dynatrace action.
     * trackUpdateNumberAnalytics does the same for the number flow.
     */
    fun trackUpdateAddressAnalytics() {
        with(AnalyticsTracker) {
            logEvent("Mobile_Profile_Change_Address_Update")
            logDynatraceAction("mobile.profile.managecontactaddress.update.tap", null)
        }
    }

    fun trackUpdateNumberAnalytics() {
        with(AnalyticsTracker) {
            logEvent("Mobile_Profile_New_Contact_Number_Update")
            logDynatraceAction("mobile.profile.managecontactnumber.update.tap", null)
        }
    }

    /**
     * Result is true only when the new address is acceptable and, if there is a current address,
     * differs from it by equals. Example: current null and new with a blank addressTown gives
     * false, while current null and new null gives true.
     */
    fun validateChangeAddressForm(currentAddress: AddressCustomerInfo?, newAddress: AddressCustomerInfo?) {
        ioScope.launch {
            // A missing new address counts as valid; otherwise all mandatory fields must be filled
            val updateStatus = if (
                newAddress == null ||
                (!newAddress.addressNumber.isNullOrBlank()
                        && !newAddress.addressStreet.isNullOrBlank()
                        && !newAddress.addressTown.isNullOrBlank()
                        && !newAddress.postCode.isNullOrBlank())
            ) {
                true
            } else {
                false
            }

            uiScope.launch {
                _customerInfoContactAddressStatusLiveData.value = if (currentAddress == null) {
                    Resource.success(updateStatus)
                } else {
                    // Inequality uses the type's equals, so an unchanged address submitted again
                    // is reported as not updatable.
                    Resource.success(updateStatus && currentAddress != newAddress)
                }
            }
        }
    }

    /**
     * A null newNumber is always false. Otherwise the whole string must match
     * CONTACT_NUMBER_REGEX. Example: new "07123456789" with current "" gives true, but the same
     * value with current "07123456789" gives false because nothing changed.
     */
    fun validateChangeContactNumberForm(currentNumber: String?, newNumber: String?) {
        ioScope.launch {
            val updateStatus = newNumber?.let {
                (CONTACT_NUMBER_REGEX.toRegex().matches(newNumber)) && !newNumber.isBlank()
            } ?: false
            uiScope.launch {
                _customerInfoContactNumberStatusLiveData.value = if (currentNumber.isNullOrBlank()) {
                    Resource.success(updateStatus)
                } else {
                    Resource.success(updateStatus && currentNumber != newNumber)
                }
            }
        }
    }

    /**
     * Runs on uiScope with no background step. Matching is on the whole string and is not trimmed.
     * Example: "SW1A 1AA" matches the first pattern and "M1 1AE" matches the third, but " M1 1AE"
     * with a leading space gives false, as does null.
     */
    fun validatePostcode(postcode: String?) {
        uiScope.launch {
            _addressPostcodeStatusLiveData.value = postcode?.let {
                Resource.success(POSTCODE_REGEX.toRegex().matches(it))
            } ?: kotlin.run { Resource.success(false) }
        }
    }

    /**
     * Takes headers as a mutable map because the Authorization value is added into it later on
     * ioScope. The loading state is set synchronously before the URL lookup.
     */
    private fun getCustomerInfo(headers: MutableMap<String, String>, urlMap: Map<String, String>) {
        _customerInfoLiveData.value = Resource.loading()
        val data = mobileOAuthTokenDao.findTokenByMsisdn(msisdn)
        val customerId = data?.customerID ?: ""
        val body = mapOf("custId" to customerId)
        // If the map has no "GetCustomerInfo" entry, a generic error is published and no request
        // is made.
        urlMap["GetCustomerInfo"]?.let {
            ioScope.launch {
                authRepo.getDefaultOAuthToken().data?.access_token?.also {
                    headers["Authorization"] = it
                } ?: run {
                    uiScope.launch {
                        _customerInfoLiveData.value =
                            Resource.error(ErrorResponse(ErrorCode.GENERIC))
                    }
                }

                val customerInfoResponse = customerInfoNumberRepo.getCustomerInfo(headers, body, it)
                uiScope.launch {
                    // Same result mapping as in setCustomerInfo, but without the DataEvent
                    // wrapper, so observers get the Resource directly.
                    if (customerInfoResponse.isSuccessful) {
                        _customerInfoLiveData.value =
                            customerInfoResponse
                    } else {
                        customerInfoResponse.errorResponse?.let {
                            _customerInfoLiveData.value =
                                Resource.error(it)
                        } ?: run {
                            _customerInfoLiveData.value =
                                Resource.error(ErrorResponse(ErrorCode.GENERIC))
                        }
                    }
                }
            }
        } ?: run {
            _customerInfoLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC))
        }
    }

    companion object {
        private const val CONTACT_NUMBER_LENGTH = 11

        // Digits only, starting with 0, 11 digits long
        private const val CONTACT_NUMBER_REGEX = "0[0-9]{10}"

        // UK postcode formats: outward code, a space, then one digit and two letters
        private const val POSTCODE_REGEX =
            "(^[a-zA-Z]{2}[0-9]{1}[a-zA-Z]{1} [0-9]{1}[a-zA-Z]{2}$)|" +
                    "(^[a-zA-Z]{1}[0-9]{1}[a-zA-Z]{1} [0-9]{1}[a-zA-Z]{2}$)|" +
                    "(^[a-zA-Z]{1}[0-9]{1} [0-9]{1}[a-zA-Z]{2}$)|" +
                    "(^[a-zA-Z]{1}[0-9]{2} [0-9]{1}[a-zA-Z]{2}$)|" +
                    "(^[a-zA-Z]{2}[0-9]{1} [0-9]{1}[a-zA-Z]{2}$)|" +
                    "(^[a-zA-Z]{2}[0-9]{2} [0-9]{1}[a-zA-Z]{2}$)"
    }
}
