/*
 * Publishes diagnostic-screen state through one LiveData, fed by two remote-config lookups:
 * whether the user's product in a service category is on the gig1 product list, and whether the
 * chat card should show. Each lookup runs on the io dispatcher and posts its result on the main
 * dispatcher, wrapped in a DataEvent. Both results share the same state holder, so observers tell
 * them apart by the DiagnosticProblemUiState subtype. Chat analytics events are logged with a name
 * chosen by service category.
 */
package com.jalvador.converged.ui.diagnostics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.converged.api.RemoteConfigRepository
import analytics.events.AnalyticsTracker
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DiagnosticProblemViewModel(
    val mainDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher,
    private val configRepository: RemoteConfigRepository
) : ViewModel() {

    /**
     * Shared by both lookups; each write replaces the previous value, so an observer that attaches
     * late sees only the latest subtype.
     */
    private val _state = MutableLiveData<DiagnosticProblemUiState>()
    val state: LiveData<DiagnosticProblemUiState> get() = _state

    fun fetchGig1Customers(
        serviceCategory: String,
        productsDetail: List<ProductDetails>
    ) {
        CoroutineScope(ioDispatcher).launch {
            RemoteConfigHelper.getInstance()
                .getGig1Customers {
                    // The callback receives the raw comma-separated gig1 string from remote
                    // config.
                    checkGig1Customer(
                        serviceCategory = serviceCategory,
                        gig1Customers = it,
                        productsDetail = productsDetail
                    )
                }
        }
    }

    // Posts whether a product of the given service category is in the comma-separated gig1 product list.
    private fun checkGig1Customer(
        gig1Customers: String,
        serviceCategory: String,
        productsDetail: List<ProductDetails>
    ) {
        // An empty config string posts nothing, so no gig1 state reaches observers.
        if (gig1Customers.isNotEmpty()) {
            val listGigOneCustomers = gig1Customers.split(",")
            // Only the first product entry with a matching category code is checked. With list
            // "A,B" and product IDs [C, B] this is true; with no matching entry it is null.
            val isCurrentUserGigOneCustomer =
                productsDetail
                    .firstOrNull {
                        it.serviceCategoryCode == serviceCategory
                    }
                    ?.product
                    ?.any {
                        // Matching is exact after the split, so "A, B" yields " B", which does not
                        // match "B".
                        listGigOneCustomers.contains(it.productID)
                    }
            // LiveData.value may only be set on the main thread, hence the switch.
            CoroutineScope(mainDispatcher).launch {
                _state.value = DiagnosticProblemUiState.CustomerOnTheGig1Tariff(
                    DataEvent(
                        isCurrentUserGigOneCustomer == true
                    )
                )
            }
        }
    }

    fun getChatCardVisibility() {
        CoroutineScope(ioDispatcher).launch {
            // The flag is looked up by the status screen's id.
            configRepository.getFlagByKey(
                ChatAccessScreenMapper.getScreenId(ChatAccessScreens.STATUS_SCREEN),
                object :
                    RemoteConfigHelper.OnCompleteCallback<Boolean> {
                    override fun onComplete(value: Boolean) {
                        CoroutineScope(mainDispatcher).launch {
                            _state.value =
                                DiagnosticProblemUiState.ChatCardVisibility(DataEvent(value))
                        }
                    }
                })
        }
    }

    fun logChatAdditionalParam(serviceCategoryType: String) {
        // Unknown codes fall back to the broadband event name.
        val chatType = when (serviceCategoryType) {
            ServiceCategoryType.Broadband.code -> {
                "Cable_Status_BB_Problems_Chat"
            }

            ServiceCategoryType.TV.code -> {
                "Cable_Status_TV_Problems_Chat"
            }

            ServiceCategoryType.Phone.code -> {
                "Cable_Status_Phone_Problems_Chat"
            }

            else -> {
                "Cable_Status_BB_Problems_Chat"
            }
        }
        trackActionGA(chatType)
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }
}
