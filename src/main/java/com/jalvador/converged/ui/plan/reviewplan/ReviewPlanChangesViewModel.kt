/*
 * Turns the user's current balance and a chosen primary offering into UI states on one LiveData,
 * and submits the plan change. Callers set `offering`, `saveRefreshDate` and `cacheSelectedMsisdn`
 * first, because the new-plan, confirm and store methods read those fields and stop early or emit
 * an error when they are null. setPrimaryOffering emits Loading, then builds headers from the
 * device id and an OAuth token, checks the msisdn, offering key and endpoint, and calls the
 * offerings API. A failed check emits Error, and success emits Confirm. storePlanChoice writes the
 * msisdn, offering and refresh date through offeringsDao.
 */
package com.jalvador.converged.ui.plan.reviewplan

import app.api.headers.ApiRequestHeaders
import android.app.Application
import analytics.events.AnalyticsTracker
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import app.converged.api.OfferingsApi
import app.storage.ChatWriter
import com.jalvador.android.youraccount.R
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.TariffDetail
import com.jalvador.converged.model.mobile.offerings.PrimaryOffering
import com.jalvador.converged.model.mobile.offerings.SelectedPrimaryOfferingRequestBody
import com.jalvador.converged.model.mobile.offerings.UserChoiceOffering
import com.jalvador.converged.util.DateUtils
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IResProvider
import com.jalvador.converged.util.convertToPounds
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 * ViewModel class responsible for updating the "Review Plan Changes" page
 */
class ReviewPlanChangesViewModel(
    application: Application,
    private val authRepo: OAuthTokenService,
    private val offeringsRepo: OfferingsApi,
    private val deviceRepo: DeviceRegistrar,
    private val offeringsDao: ChatWriter,
    private val resProvider: IResProvider,
    val sharedPreferences: IPreferenceUtils
) : AndroidViewModel(application) {

    /**
     * Read only by storePlanChoice; setPrimaryOffering takes its msisdn from preferences instead.
     */
    private var selectedMsisdn: String? = null

    /**
     * Read by displayNewPlan, setPrimaryOffering and storePlanChoice; while null, the first and
     * last return without effect and setPrimaryOffering emits Error.
     */
    var offering: PrimaryOffering? = null
    /**
     * Expected in dd/MM/yyyy form, the input pattern given to DateUtils.formatDate; it is used for
     * the Confirm date and is required by storePlanChoice.
     */
    private var refreshDate: String? = null

    fun cacheSelectedMsisdn(selectedMsisdn: String?) {
        this.selectedMsisdn = selectedMsisdn
    }

    /**
     * Returns null only after it has already posted an Error state, so a caller just stops. The
     * token is stored under Authorization exactly as received, with no prefix added.
     */
    private suspend fun buildRequestHeaders(): MutableMap<String, String>? {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())

        val response = authRepo.getDefaultOAuthToken()
        val token = response.data?.access_token
        if (response.isSuccessful && token != null) {
            headers["Authorization"] = token
        } else {
            updateUiWithError(response.errorResponse)
            return null
        }

        return headers
    }

    /**
     * A null argument becomes a default ErrorResponse, so the Error state always carries one,
     * wrapped in a DataEvent.
     */
    private fun updateUiWithError(response: ErrorResponse? = null) {
        _uiState.value =
            ReviewPlanChangesUiState.Error(DataEvent(response ?: ErrorResponse()))
    }

    private val _uiState =
        MutableLiveData<ReviewPlanChangesUiState>()
    val uiState: LiveData<ReviewPlanChangesUiState>
        get() = _uiState

    /**
     * Save the refresh date for the new plan locally for use when rendering the UI
     * @param refreshDate the refresh date string
     */
    fun saveRefreshDate(refreshDate: String?) {
        this.refreshDate = refreshDate
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    /**
     * Format the UI properly for the given tariff details
     * @param balance object containing relevant details of the user's current tariff
     */
    fun displayCurrentPlan(balance: Balance) {
        // A missing tariffDetails or totalInPence falls back to zero, so the total is still
        // formatted and shown rather than left blank.
        val totalBill = balance.tariffDetails?.totalInPence?.toBigDecimal() ?: BigDecimal.ZERO
        _uiState.value =
            ReviewPlanChangesUiState.CurrentPlan(
                breakdown = balance.tariffDetails?.breakdown ?: emptyList(),
                total = resProvider.getStringRes(
                    R.string.bill_history_amount,
                    totalBill.toDouble().convertToPounds()
                )
            )
    }

    /**
     * UI change handler for the "More Info" sub-section explaining the future effective date of the newly chosen plan
     */
    fun displayMoreInfoWithEffectiveDate(refreshDate: String?) {
        // Because of the plain let, a null date becomes an empty string; otherwise a
        // day/month/year string is reformatted to day, short month name and year.
        val date = refreshDate.let {
            if (it == null) "" else DateUtils.formatDate(
                it,
                "dd/MM/yyyy",
                "dd MMM yyyy"
            )
        }
        // The NewPlan item comes first, followed by the two fixed info items, in that order.
        _uiState.value =
            ReviewPlanChangesUiState.ReviewMoreInfo(
                list = listOf(
                    ReviewInfo.NewPlan(date = date),
                    ReviewInfo.MoreAboutRates,
                    ReviewInfo.Remember5G
                )
            )
    }

    /**
     * Does nothing while offering is null. The row's date comes from balance.refreshDate, not from
     * the saved refreshDate field.
     */
    fun displayNewPlan(balance: Balance) {
        val breakdown: MutableList<TariffDetail> = mutableListOf()
        val offering = offering ?: return
        val cost =
            resProvider.getStringRes(
                R.string.bill_history_amount,
                offering.monthlyCost.toDouble().convertToPounds()
            )
        // The one-time cost is an empty string unless oneTimeCostSpecified is true, so the UI gets
        // no amount to show.
        val oneTimeCost = if (offering.oneTimeCostSpecified) {
            resProvider.getStringRes(
                R.string.bill_history_amount,
                offering.oneTimeCost.toDouble().convertToPounds()
            )
        } else ""
        val tariffDetail = TariffDetail(
            offering.monthlyCost,
            balance.refreshDate ?: "",
            false,
            offering.offeringName,
            ""
        )
        // Only the first contract's duration is shown
        offering.contract.firstOrNull()?.let {
            // For example, a durationValue of 24 gives "24 month contract".
            tariffDetail.duration = "${it.durationValue} month contract"
        }
        breakdown.add(tariffDetail)
        // A second breakdown row for rollover is added only when getRolloverAmount returns
        // non-null.
        balance.getRolloverAmount()?.let {
            val amountRollover = resProvider.getStringRes(
                R.string.review_changes_new_plan_data_rollover_format,
                it
            )
            breakdown.add(TariffDetail(amountInPence = -1, isCredit = false, name = amountRollover))
        }

        _uiState.value = ReviewPlanChangesUiState.NewPlan(breakdown, oneTimeCost, cost)
    }

    fun setPrimaryOffering() {
        this.trackActionGA("Mobile_Plan_Review_plan_changes_Confirm")
        // Loading is set synchronously, before the coroutine starts, so the UI changes even if
        // every later step fails.
        _uiState.value = ReviewPlanChangesUiState.Loading
        // Captures the offering at call time for the key check. The name at the success step is
        // read from the field again after the network call.
        val offering = offering

        viewModelScope.launch {
            val headers = buildRequestHeaders() ?: return@launch

            val msisdn = sharedPreferences.getString("ECARE_OAUTH_MSISDN")
            if (msisdn == null) {
                updateUiWithError()
                return@launch
            }

            val offeringKey = offering?.offeringId?.offeringkey
            if (offeringKey == null) {
                updateUiWithError()
                return@launch
            }

            // Only an empty key is rejected here; a key made of blanks passes through.
            if (offeringKey.isEmpty()) {
                updateUiWithError()
                return@launch
            }

            val body = SelectedPrimaryOfferingRequestBody(msisdn, offeringKey)

            val endpoints = ApiRequestHeaders.getMobileEndpoints(getApplication<Application>())
            // A missing "setPrimaryOffering" entry in the mobile endpoints map ends the flow with
            // a default error.
            val endpoint = endpoints["setPrimaryOffering"]

            if (endpoint == null) {
                updateUiWithError()
                return@launch
            }
            val setOfferingResponse =
                offeringsRepo.fetchSelectedPrimaryOfferings(headers, body, endpoint)
            if (!setOfferingResponse.isSuccessful) {
                updateUiWithError(setOfferingResponse.errorResponse)
                return@launch
            } else {
                // Falls back to an empty name if offering was cleared while the request was
                // running.
                val name: String = this@ReviewPlanChangesViewModel.offering?.offeringName ?: ""

                // Formatted refresh date for UI
                val date = refreshDate?.let {
                    DateUtils.formatDate(
                        it,
                        "dd/MM/yyyy",
                        "dd MMM yyyy"
                    )
                } ?: ""

                // Confirm carries the plan name and the formatted refresh date as a Pair inside a
                // DataEvent.
                _uiState.value = ReviewPlanChangesUiState.Confirm(DataEvent(Pair(name, date)))
            }
        }
    }

    fun storePlanChoice() {
        // Returns silently, with no UI state, if the msisdn, offering or refresh date has not been
        // set.
        val msisdn = selectedMsisdn ?: return
        val offering = offering ?: return
        val offeringChoiceDate = refreshDate ?: return

        offeringsDao.insertItem(
            UserChoiceOffering(
                msisdn = msisdn,
                offering = offering,
                refreshDate = offeringChoiceDate
            )
        )
    }
}
