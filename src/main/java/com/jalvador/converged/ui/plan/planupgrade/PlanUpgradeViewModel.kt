/*
 * Loads the primary plan offerings for the signed-in number and shows them, most expensive first,
 * through `upgradeUiState`. It also turns the current plan's allowances into display text on a
 * separate LiveData. Loading starts once, at creation, and runs in order: build headers from the
 * device id and OAuth token, read the number from preferences, look up the endpoint, then fetch.
 * Any failed step posts an Error state and ends the chain. `formatCurrentPlan` is called by the
 * view and writes only the current-plan LiveData.
 */
package com.jalvador.converged.ui.plan.planupgrade

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.headers.ApiRequestHeaders
import app.converged.api.OAuthTokenService
import app.converged.api.OfferingsApi
import app.converged.api.DeviceRegistrar
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.mobile.balance.Allowance
import com.jalvador.converged.model.mobile.balance.AllowanceInfo
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.model.mobile.offerings.PrimaryOfferingRequestBody
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IResProvider
import kotlinx.coroutines.launch

class PlanUpgradeViewModel(
    application: Application,
    private val authRepo: OAuthTokenService,
    private val offeringsRepo: OfferingsApi,
    private val deviceRepo: DeviceRegistrar,
    private val resProvider: IResProvider,
    val sharedPreferences: IPreferenceUtils
) : AndroidViewModel(application) {

    /**
     * Moves from Loading to either ListOfferings or Error during each load.
     */
    private val _uiState = MutableLiveData<PlanUpgradeUiState>()
    val upgradeUiState: LiveData<PlanUpgradeUiState>
        get() = _uiState

    /** The current plan's allowances, apart from the offerings so a new view gets both again. */
    private val _currentPlanState = MutableLiveData<PlanUpgradeUiState>()
    val currentPlanState: LiveData<PlanUpgradeUiState>
        get() = _currentPlanState

    /**
     * Runs once per ViewModel instance, and a ViewModel outlives configuration changes, so a
     * recreated view observes the last state instead of fetching again.
     */
    init {
        viewModelScope.launch {
            getPrimaryOffers()
        }
    }

    /**
     * Returns null only after it has already posted an Error, so callers just return. A token that
     * fails, or has no access token, falls back to GENERIC when it carries no error code.
     */
    private suspend fun buildRequestHeaders(): MutableMap<String, String>? {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val token = authRepo.getDefaultOAuthToken()
        val oauthToken = token.data?.access_token
        if (token.isSuccessful && oauthToken != null) {
            headers["Authorization"] = oauthToken
        } else {
            updateUiWithError(token.errorCode() ?: ErrorCode.GENERIC)
            return null
        }
        return headers
    }

    private suspend fun getPrimaryOffers() {
        // Set before the first suspension, so observers see Loading while headers and the fetch
        // are pending.
        _uiState.value = PlanUpgradeUiState.Loading
        val headers = buildRequestHeaders() ?: return
        val msisdn = sharedPreferences.getString("ECARE_OAUTH_MSISDN")
        if (msisdn == null) {
            updateUiWithError()
            return
        }
        val requestBody = PrimaryOfferingRequestBody(msisdn = msisdn)
        val endpoint =
            ApiRequestHeaders.getMobileEndpoints(getApplication())["getPrimaryOfferings"]
        if (endpoint == null) {
            updateUiWithError()
            return
        }
        val response =
            offeringsRepo.fetchPrimaryOfferings(headers, requestBody,
                endpoint)
        if (!response.isSuccessful) {
            updateUiWithError(response.errorCode() ?: ErrorCode.GENERIC)
            return
        }
        // A null list counts as an error, but an empty list does not. An empty list logs No_Plans
        // and still shows an empty ListOfferings.
        val offeringData = response.data?.availableOfferings
        if (offeringData != null) {
            logGetPrimaryOfferingsAdditionalParams(offeringData.isNotEmpty())
            // Most expensive offerings first
            _uiState.value = PlanUpgradeUiState.ListOfferings(
                offeringData.sortedWith(compareByDescending { it.monthlyCost })
            )
        } else {
            logGetPrimaryOfferingsAdditionalParams(false)
            updateUiWithError()
        }
    }

    /**
     * The analytics event name and key are fixed; only the value changes, picked from the
     * availability flag.
     */
    private fun logGetPrimaryOfferingsAdditionalParams(available: Boolean) {
        val additionalParamsValue =
            if (available) AdditionalParamsValue.Change_Plans_Available else AdditionalParamsValue.No_Plans
        AnalyticsTracker
            .logAdditionalParams("Mobile_Plan_View_plans", Pair(
                AdditionalParamsKey.Change_Plans_Availability, additionalParamsValue))
    }

    /**
     * Each error is wrapped in a new DataEvent, so every post is a separate event even when the
     * code repeats.
     */
    private fun updateUiWithError(code: ErrorCode = ErrorCode.GENERIC) {
        _uiState.value = PlanUpgradeUiState.Error(DataEvent(code))
    }

    /**
     * Builds the current-plan text from `allowanceInfo`. Each plan entry is matched to an
     * allowance by `totalId`, and entries with no match are dropped. If two allowances share a
     * kind, the later one overwrites the earlier. A null `allowanceInfo` leaves every total blank,
     * giving "" for data and " minutes and  texts".
     */
    fun formatCurrentPlan(allowanceInfo: AllowanceInfo?) {
        var dataTotal = ""
        var textTotal = ""
        var callTotal = ""
        val currentPlan = allowanceInfo?.plan
        val allowancesMap = allowanceInfo?.allowancesMap()
        val planUsage = ArrayList<Allowance>()
        currentPlan?.forEach { icpPlanAllowance ->
            val allowance = allowancesMap?.get(icpPlanAllowance.totalId)
            if (allowance != null) {
                planUsage.add(allowance)
            }
        }
        for (permission in planUsage) {
            val name = permission.name
            when {
                // Any name other than Data or Calls falls through to the texts branch.
                name == MAAllowanceType.Data.name -> {
                    dataTotal = if (permission.isUnlimited) {
                        // Only unlimited data gets the " data" suffix; a limited total shows just
                        // the amount and unit.
                        resProvider.getStringRes(R.string.unlimited).plus(" data")
                    } else
                        permission.displayAmountAndUnit(permission.total)
                }
                name == MAAllowanceType.Calls.name -> {
                    callTotal = if (permission.isUnlimited) {
                        resProvider.getStringRes(R.string.unlimited)
                    } else
                        permission.displayMinutes(permission.total)
                }
                else -> {
                    textTotal = if (permission.isUnlimited) {
                        resProvider.getStringRes(R.string.unlimited)
                    } else
                        permission.displayTexts(permission.total)
                }
            }
        }
        // A missing kind stays "", so unlimited calls and no texts give
        // "<unlimited> minutes and  texts".
        _currentPlanState.value =
            PlanUpgradeUiState.CurrentPlanAllowance(dataTotal,
                "$callTotal minutes and $textTotal texts")
    }

    /**
     * Forwards the event name unchanged to the tracker.
     */
    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }
}
