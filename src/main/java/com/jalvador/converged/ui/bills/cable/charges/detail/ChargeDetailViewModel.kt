/*
 * Loads the detail of one upcoming cable charge and publishes it as a Resource through
 * chargeDetailLiveData. initializeChargeDetail is the entry point: an OTHERS charge is published
 * as success at once, while any other type posts loading and starts the fetch. The fetch refreshes
 * the OAuth token on ioDispatcher, requests the unbilled transactions for the statement id, and
 * picks one telephony usage summary to fill in the total and the list of charges. Successful
 * results and failed responses are handed to mainDispatcher, and failures go to ErrorLiveData.
 */
package com.jalvador.converged.ui.bills.cable.charges.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.ProductUsageSummary
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.bills.cable.charges.UpcomingChargesFragment
import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeDetailView
import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.converged.api.BillApi
import app.converged.api.OAuthTokenService

/**
 * Charge detail view model responsible for
 * getting charge details, processing information and sending back the relevant information
 * to fragment
 */
class ChargeDetailViewModel(val mainDispatcher: CoroutineDispatcher,
                            val ioDispatcher: CoroutineDispatcher,
                            private val authRepo: OAuthTokenService,
                            private val cableViewBillRepo: BillApi
) : ViewModel() {

    /**
     * Moves from loading to success for a fetched charge; error outcomes are never written here
     * but go to ErrorLiveData.
     */
    var chargeDetailLiveData = MutableLiveData<Resource<ChargeDetailView>>()

    /**
     * Get umbilled transactions list and set the liveData object
     *
     */
    private fun getUnBilledTransactionsDetail(
        toolbarTitle: String,
        message: String,
        description: String,
        cost: String,
        chargeType: UpcomingChargesFragment.UpcomingChargeTypes,
        statementId: String
    ) {
        val appContext = JalvaDorApp.appContext

        val akanaBaseUrl = appContext.getString(R.string.akana_domain)
        // The two string resources are joined with nothing between them, so the path resource must
        // supply its own leading separator.
        val unBilledTransactionsUrl = "${akanaBaseUrl}${appContext.getString(R.string.cable_unBilled_transactions)}"

        // Token refresh and the bill request run on ioDispatcher, off the main thread.
        CoroutineScope(ioDispatcher).launch {
            val oathResponse = authRepo.refreshOAuthToken()
            val accessToken = oathResponse.data?.access_token

            // A null token, for example after a failed refresh, is reported as a generic error and
            // no bill request is made.
            if (accessToken != null) {
                val headers = ApiRequestHeaders.buildAuthHeaders(accessToken, "transactionID")
                    // statementId.toInt() throws NumberFormatException when the id is not a
                    // decimal integer, before any request is sent.
                    val response = cableViewBillRepo
                        .getBillResponse(
                            unBilledTransactionsUrl,
                            headers,
                            statementId.toInt()
                        )
                    if (response.isSuccessful) {
                        // Switches to mainDispatcher because LiveData.value may only be set on the
                        // main thread.
                        CoroutineScope(mainDispatcher).launch {
                            val chargeDetail = ChargeDetailView(
                                toolbarTitle = toolbarTitle,
                                message = message,
                                description = description,
                                cost = cost
                            )

                            val bill = response.data
                            var selectedUsage: ProductUsageSummary? = null
                            // Only the first statement in customerStatementList is read.
                            val smy = bill?.customerStatementList
                            if (!smy.isNullOrEmpty()) {
                                val summaryList = smy[0].productUsageSummary
                                // The charge type's ordinal indexes into the telephony summaries:
                                // with three summaries, ordinal 1 selects the second; with one
                                // summary, ordinal 1 yields null through getOrNull.
                                val telephonyUsages = summaryList.filter { item -> item.usageType == "Telephony Usage" }
                                if (telephonyUsages.isNotEmpty())
                                    selectedUsage = telephonyUsages.getOrNull(chargeType.ordinal)

                                if (selectedUsage != null) {
                                    // Only the first appliedProductUsage entry becomes rows, each
                                    // mapping appliedDate to date, destinationAddress to
                                    // description and its amount to amount.
                                    if (selectedUsage.appliedProductUsage.isNotEmpty()) {
                                        val productUsageList = selectedUsage.appliedProductUsage[0].productUsages
                                        chargeDetail.totalAmount = selectedUsage.amount.amount
                                        chargeDetail.charges = productUsageList.map {
                                            ChargeView(
                                                date = it.appliedDate,
                                                description = it.destinationAddress,
                                                amount = it.amount.amount)
                                        }
                                    }
                                }
                            }
                            // Published even when no summary matched, in which case the detail
                            // carries only the four fields passed in.
                            chargeDetailLiveData.value = Resource.success(chargeDetail)
                        }
                    } else {
                        // A failed response is passed to ErrorLiveData on the main dispatcher.
                        CoroutineScope(mainDispatcher).launch {
                            ErrorLiveData.setError(response)
                        }
                    }
                } else {
                ErrorLiveData.setError(Resource.error(
                    ErrorResponse(errorCode = ErrorCode.GENERIC)
                ))
            }
        }
    }

    /**
     * Submit init charge detail
     */
    fun initializeChargeDetail(chargeDetailView: ChargeDetailView, statementId: String) {
        // OTHERS charges have no transaction breakdown, so the view passed in is shown as it is,
        // with no network call.
        if (chargeDetailView.type != UpcomingChargesFragment.UpcomingChargeTypes.OTHERS) {
            chargeDetailLiveData.value = Resource.loading()
            getUnBilledTransactionsDetail(
                chargeDetailView.toolbarTitle,
                chargeDetailView.message,
                chargeDetailView.description,
                chargeDetailView.cost,
                chargeDetailView.type,
                statementId
            )
        } else
            chargeDetailLiveData.value = Resource.success(chargeDetailView)
    }
}
