/*
 * Backs a cable service status screen. It keeps, per service type, the disrupted outages taken
 * from a status response, and publishes remote-config promotion flags and retry requests through
 * one LiveData. It also sends analytics parameters derived from the status response and the
 * dashboard account flags. problemsMap is the only shared state: setDisruptedServices writes it,
 * and hasDisruptedServices and getDisruptedServices read it. Until a type has been set, both
 * readers report nothing for it.
 */
package com.jalvador.converged.ui.status

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dispatcher.CoroutineDispatchers
import dispatcher.DefaultDispatcherProvider
import events.FirstBillDialogEvent
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.service.OutageDetails
import com.jalvador.converged.model.cable.service.ServiceStatusResponse
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import analytics.events.AnalyticsTracker
import app.converged.api.RemoteConfigRepository

/**
 * The io and main dispatchers used by getAppPromotionVisibility come from dispatchers, which
 * defaults to DefaultDispatcherProvider when no provider is passed in.
 */
class StatusViewModel constructor(
    private val configRepository: RemoteConfigRepository,
    private val preferenceUtils: IPreferenceUtils,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider(),
) : ViewModel() {

    /**
     * Only this class writes the state. Observers see it through the read-only uiState, which
     * carries either AppPromotionVisibility or Retry values.
     */
    private val _uiState = MutableLiveData<StatusUiState>()
    val uiState: LiveData<StatusUiState>
        get() = _uiState

    /**
     * Keyed by the service type string passed to setDisruptedServices. Each call replaces that
     * type's whole entry rather than merging with the previous list.
     */
    private var problemsMap = HashMap<String, List<OutageDetails>>()

    fun setDisruptedServices(
        serviceStatusResponse: ServiceStatusResponse?,
        serviceType: String,
        product: ProductDetails
    ) {
        // An outage is kept only if at least one affected service matches both this type and the
        // status "DISRUPTED_SERVICE". A null response, null outages or null servicesAffected give
        // an empty list, so the entry is cleared rather than left as before.
        problemsMap[serviceType] = serviceStatusResponse?.outages?.filter {
            it.servicesAffected
                ?.any { service -> service.serviceType == serviceType && service.status == "DISRUPTED_SERVICE" } == true
        }.orEmpty().let {
            // Only "TV" goes through the box-technology filter. For example, a TV outage whose
            // affected services include a "Horizon" entry is dropped for a customer without a
            // Horizon box.
            if (serviceType == "TV") {
                filterOutagesByHorizonBoxCustomers(product, it)
            } else {
                it
            }
        }
    }

    // Horizon box customers don't see TiVo outages, everyone else doesn't see Horizon outages
    private fun filterOutagesByHorizonBoxCustomers(
        productDetails: ProductDetails,
        outages: List<OutageDetails>
    ): List<OutageDetails> {
        return mutableListOf<OutageDetails>().apply {
            if (productDetails.isHorizonBoxCustomer(productDetails.product)) {
                // An outage is removed if any of its affected services has the excluded
                // technology, even when its other services do not.
                addAll(outages.filter { it.servicesAffected?.none { it.technologyType == "TiVo" } == true })
            } else {
                addAll(outages.filter { it.servicesAffected?.none { it.technologyType == "Horizon" } == true })
            }
        }
    }

    /**
     * Returns false both for a type that was never set and for one set to an empty list.
     */
    fun hasDisruptedServices(serviceType: String): Boolean =
        problemsMap[serviceType]?.isNotEmpty() ?: false

    fun getDisruptedServices(serviceType: String): List<OutageDetails> =
        problemsMap[serviceType].orEmpty()


    fun getAppPromotionVisibility() {
        val keys = listOf(
            "interapp_servicestatus_connect",
            "interapp_servicestatus_tvcontrol",
            "interapp_servicestatus_tvgo"
        )
        // The three flags are fetched on the io dispatcher. The callback switches to the main
        // dispatcher because LiveData.value may only be set on the main thread.
        CoroutineScope(dispatchers.io()).launch {
            configRepository.getFlags(
                keys,
                object : RemoteConfigHelper.OnCompleteCallback<Map<String, Boolean>> {
                    override fun onComplete(value: Map<String, Boolean>) {
                        CoroutineScope(dispatchers.main()).launch {
                            _uiState.value = StatusUiState.AppPromotionVisibility(
                                DataEvent(
                                    value
                                )
                            )
                        }
                    }
                })
        }
    }


    /**
     * A null anywhere along the dashboard chain counts as not Oomph. The same holds in
     * isOomphUltimate.
     */
    private fun isOomph(dashboardAndBillStatus: DashboardAndBill): Boolean {
        return dashboardAndBillStatus.dashboard?.dashboardResponse?.success?.accountDetails?.isOomph
            ?: false
    }

    private fun isOomphUltimate(dashboardAndBillStatus: DashboardAndBill): Boolean {
        return dashboardAndBillStatus.dashboard?.dashboardResponse?.success?.accountDetails?.isOomphUltimate
            ?: false
    }

    private fun logOutageStatus(
        outages: List<OutageDetails>?,
        good: AdditionalParamsValue,
        issuesCount: AdditionalParamsValue,
        noStatus: AdditionalParamsValue
    ) {
        // A null list logs the no-service value and an empty list logs the good value. A non-empty
        // list formats the issues template with the count, so three outages put 3 into the
        // template.
        val status = when {
            outages != null -> {
                if (outages.isNotEmpty()) {
                    issuesCount.value.format(outages.size)
                } else {
                    good.value
                }
            }
            else -> noStatus.value
        }
        AnalyticsTracker.logAdditionalParam(
            "Nav_Cable_Status",
            AdditionalParamsKey.Cable_ServiceStatus_Status,
            status
        )
    }

    fun logServiceStatusAdditionalParams(serviceStatusResponse: ServiceStatusResponse?) {
        // A null response logs nothing. Otherwise broadband, TV and phone are logged in that
        // order, all under the same key and screen name.
        serviceStatusResponse?.run {
            logOutageStatus(
                broadbandOutageSummary?.outages,
                AdditionalParamsValue.BB_Status_Good,
                AdditionalParamsValue.BB_Status_Issues_COUNT,
                AdditionalParamsValue.BB_Status_No_BB
            )
            logOutageStatus(
                tvOutageSummary?.outages,
                AdditionalParamsValue.TV_Status_Good,
                AdditionalParamsValue.TV_Status_Issues_COUNT,
                AdditionalParamsValue.TV_Status_No_TV
            )
            logOutageStatus(
                phoneOutageSummary?.outages,
                AdditionalParamsValue.Phone_Status_Good,
                AdditionalParamsValue.Phone_Status_Issues_COUNT,
                AdditionalParamsValue.Phone_Status_No_Phone
            )
        }
    }

    fun logIssuesAdditionalParams(dashboardAndBill: DashboardAndBill) {
        val oomph = isOomph(dashboardAndBill)
        val ultimate = isOomphUltimate(dashboardAndBill)

        // The autocomp banner parameter is always logged as displayed. Only the widget status
        // varies.
        AnalyticsTracker.logScreenParams(
            "Nav_Cable_Status",
            hashMapOf(
                AdditionalParamsKey.Cable_Service_Status_AutocompBanner.key to
                        AdditionalParamsValue.Autocomp_Banner_Displayed.value,
                AdditionalParamsKey.Contact_Team_Widget_Status.key to when {
                    // Both flags true gives Ultimate_Oomph and neither gives Non_Oomph. Exactly
                    // one true, such as ultimate without oomph, falls through to Oomph.
                    oomph && ultimate -> AdditionalParamsValue.Ultimate_Oomph
                    !oomph && !ultimate -> AdditionalParamsValue.Non_Oomph
                    else -> AdditionalParamsValue.Oomph
                }.value
            )
        )
    }

    fun logExtraPerksAdditionalParams(dashboardAndBill: DashboardAndBill?) {
        // A null dashboardAndBill makes both flags false, which logs Non_Oomph.
        val oomph = dashboardAndBill?.let { isOomph(it) } ?: false
        val ultimate = dashboardAndBill?.let { isOomphUltimate(it) } ?: false

        val status = when {
            oomph && ultimate -> AdditionalParamsValue.Ultimate_Oomph
            !oomph && !ultimate -> AdditionalParamsValue.Non_Oomph
            else -> AdditionalParamsValue.Oomph
        }
        AnalyticsTracker.logAdditionalParams(
            "Nav_Cable_Status",
            AdditionalParamsKey.Extra_Perks_Widget_Status to status
        )
    }

    fun retryApiCall() {
        // Each call posts a new FirstBillDialogEvent. Like any direct value set, it must run on
        // the main thread.
        _uiState.value = StatusUiState.Retry(FirstBillDialogEvent())
    }

}
